/*
 * Response model for the choice feed: a list of sections, each with a name and videos that reuse
 * the first-page HotPlayBean type, so the same item getters for name, play count, picture and URL
 * apply.
 */
package com.xy.huanleplus.tabChoice.model;

import com.xy.huanleplus.tabFirstpage.model.FpFpGuessModel;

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
        private List<FpFpGuessModel.HotPlayBean> choice;

        public String getTypeName() {
            return typeName;
        }

        public List<FpFpGuessModel.HotPlayBean> getChoice() {
            return choice;
        }

        @Override
        public String toString() {
            // Prints only the number of videos, such as choice=6, to keep logs short; a null list
            // prints 0.
            return "VideoTypeBean{" +
                    "typeName='" + typeName + '\'' +
                    ", choice=" + (choice == null ? 0 : choice.size()) +
                    '}';
        }
    }
}
