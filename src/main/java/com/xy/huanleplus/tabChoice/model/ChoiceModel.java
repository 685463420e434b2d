package com.xy.huanleplus.tabChoice.model;

import java.util.List;

/**
 * 精选（choiceVideo）：{"videoType":[{"typeName":分区名,"choice":[...]}]}
 */
public class ChoiceModel {
    private List<VideoTypeBean> videoType;

    public List<VideoTypeBean> getVideoType() {
        return videoType;
    }

    @Override
    public String toString() {
        return "ChoiceModel{" +
                "videoType=" + videoType +
                '}';
    }

    public static class VideoTypeBean {
        private String typeName;
        private List<ChoiceBean> choice;

        public String getTypeName() {
            return typeName;
        }

        public List<ChoiceBean> getChoice() {
            return choice;
        }

        @Override
        public String toString() {
            return "VideoTypeBean{" +
                    "typeName='" + typeName + '\'' +
                    ", choice=" + (choice == null ? 0 : choice.size()) +
                    '}';
        }
    }

    public static class ChoiceBean {
        private String typeName;
        private String loadURL;
        private String picURL;
        private int playtimes;

        public String getTypeName() {
            return typeName;
        }

        public String getLoadURL() {
            return loadURL;
        }

        public String getPicURL() {
            return picURL;
        }

        public int getPlaytimes() {
            return playtimes;
        }
    }
}
