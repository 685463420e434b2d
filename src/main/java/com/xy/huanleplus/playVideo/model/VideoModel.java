/*
 * Holds a video record (an error string, a collection flag, a briefing, a play count and a name)
 * plus a list of VideoListBean entries, each of which carries URLs, counts and a list of
 * LrcJSONBean entries, so the whole tree can be passed through an Android Parcel. Each of the
 * three classes writes its fields in writeToParcel and reads them back in its protected Parcel
 * constructor in the same order. Each nested list is rebuilt through the element class's static
 * CREATOR. Beyond that, the classes are getter/setter holders with a toString that prints every
 * field.
 */
package com.xy.huanleplus.playVideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoModel implements Parcelable{

    private String error;
    private String isCollection;
    private String videoBriefing;
    private int playtimes;
    private String videoName;
    private List<VideoListBean> videoList;

    /**
     * Rebuilds the object from a Parcel. Reads must match writeToParcel field for field (String,
     * String, String, int, String, then the typed list), because a Parcel stores values by
     * position, not by name. Adding or reordering a field on only one side shifts every later read
     * and yields wrong values or an exception.
     */
    protected VideoModel(Parcel in) {
        error = in.readString();
        isCollection = in.readString();
        videoBriefing = in.readString();
        playtimes = in.readInt();
        videoName = in.readString();
        // Rebuilds the list through VideoListBean.CREATOR. A null list written by writeTypedList
        // comes back as null rather than empty, so readers of getVideoList still have to handle
        // null.
        videoList = in.createTypedArrayList(VideoListBean.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeString(isCollection);
        dest.writeString(videoBriefing);
        dest.writeInt(playtimes);
        dest.writeString(videoName);
        // writeTypedList calls each element's writeToParcel, which makes the VideoListBean and
        // LrcJSONBean layouts part of this object's parcel format.
        dest.writeTypedList(videoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework looks up this static field to rebuild VideoModel. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of the
     * requested size with null slots.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    @Override
    public String toString() {
        return "VideoModel{" +
                "error='" + error + '\'' +
                ", isCollection='" + isCollection + '\'' +
                ", videoBriefing='" + videoBriefing + '\'' +
                ", playtimes=" + playtimes +
                ", videoName='" + videoName + '\'' +
                ", videoList=" + videoList +
                '}';
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getVideoBriefing() {
        return videoBriefing;
    }

    public void setVideoBriefing(String videoBriefing) {
        this.videoBriefing = videoBriefing;
    }

    public int getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(int playtimes) {
        this.playtimes = playtimes;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show up here.
     */
    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * One element of videoList, parceled inline by VideoModel's writeTypedList, with its own
     * lrcJSON list nested one level deeper.
     */
    public static class VideoListBean implements Parcelable{

        private int id;
        private String backMusicUrl;
        private String lyric;
        private String picUrl;
        private int totalTimelong;
        private int playtimes;
        private int parts;
        private String type;
        private int typeId;
        private String totalTime;
        private String url;
        private List<LrcJSONBean> lrcJSON;

        /**
         * Follows the same positional rule as VideoModel's constructor. The order is an int id,
         * three Strings, three ints, a String, an int, two Strings, then the typed list, mirroring
         * writeToParcel below.
         */
        protected VideoListBean(Parcel in) {
            id = in.readInt();
            backMusicUrl = in.readString();
            lyric = in.readString();
            picUrl = in.readString();
            totalTimelong = in.readInt();
            playtimes = in.readInt();
            parts = in.readInt();
            type = in.readString();
            typeId = in.readInt();
            totalTime = in.readString();
            url = in.readString();
            // Uses LrcJSONBean.CREATOR. A list written as null is read back as null, not as an
            // empty list.
            lrcJSON = in.createTypedArrayList(LrcJSONBean.CREATOR);
        }

        /**
         * Includes lrcJSON, whose elements print through LrcJSONBean.toString.
         */
        @Override
        public String toString() {
            return "VideoListBean{" +
                    "id=" + id +
                    ", backMusicUrl='" + backMusicUrl + '\'' +
                    ", lyric='" + lyric + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", totalTimelong=" + totalTimelong +
                    ", playtimes=" + playtimes +
                    ", parts=" + parts +
                    ", type='" + type + '\'' +
                    ", typeId=" + typeId +
                    ", totalTime='" + totalTime + '\'' +
                    ", url='" + url + '\'' +
                    ", lrcJSON=" + lrcJSON +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBackMusicUrl() {
            return backMusicUrl;
        }

        public void setBackMusicUrl(String backMusicUrl) {
            this.backMusicUrl = backMusicUrl;
        }

        public String getLyric() {
            return lyric;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getTotalTimelong() {
            return totalTimelong;
        }

        public void setTotalTimelong(int totalTimelong) {
            this.totalTimelong = totalTimelong;
        }

        public int getPlaytimes() {
            return playtimes;
        }

        public void setPlaytimes(int playtimes) {
            this.playtimes = playtimes;
        }

        public int getParts() {
            return parts;
        }

        public void setParts(int parts) {
            this.parts = parts;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<LrcJSONBean> getLrcJSON() {
            return lrcJSON;
        }

        public void setLrcJSON(List<LrcJSONBean> lrcJSON) {
            this.lrcJSON = lrcJSON;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(backMusicUrl);
            dest.writeString(lyric);
            dest.writeString(picUrl);
            dest.writeInt(totalTimelong);
            dest.writeInt(playtimes);
            dest.writeInt(parts);
            dest.writeString(type);
            dest.writeInt(typeId);
            dest.writeString(totalTime);
            dest.writeString(url);
            dest.writeTypedList(lrcJSON);
        }

        /**
         * Used by the framework and by VideoModel's createTypedArrayList call to rebuild each
         * videoList element.
         */
        public static final Creator<VideoListBean> CREATOR = new Creator<VideoListBean>() {
            @Override
            public VideoListBean createFromParcel(Parcel in) {
                return new VideoListBean(in);
            }

            @Override
            public VideoListBean[] newArray(int size) {
                return new VideoListBean[size];
            }
        };

        /**
         * The innermost element type, parceled inside each VideoListBean's lrcJSON list. It holds
         * only Strings and ints, so its format depends on no other CREATOR.
         */
        public static class LrcJSONBean implements Parcelable{

            private String standTimeDiff;
            private int timeDiff;
            private String lrc;
            private String standType;
            private int longType;

            /**
             * Reads String, int, String, String, int, the same sequence that writeToParcel writes
             * below.
             */
            protected LrcJSONBean(Parcel in) {
                standTimeDiff = in.readString();
                timeDiff = in.readInt();
                lrc = in.readString();
                standType = in.readString();
                longType = in.readInt();
            }


            @Override
            public String toString() {
                return "LrcJSONBean{" +
                        "standTimeDiff='" + standTimeDiff + '\'' +
                        ", timeDiff=" + timeDiff +
                        ", lrc='" + lrc + '\'' +
                        ", standType='" + standType + '\'' +
                        ", longType=" + longType +
                        '}';
            }

            public String getStandTimeDiff() {
                return standTimeDiff;
            }

            public void setStandTimeDiff(String standTimeDiff) {
                this.standTimeDiff = standTimeDiff;
            }

            public int getTimeDiff() {
                return timeDiff;
            }

            public void setTimeDiff(int timeDiff) {
                this.timeDiff = timeDiff;
            }

            public String getLrc() {
                return lrc;
            }

            public void setLrc(String lrc) {
                this.lrc = lrc;
            }

            public String getStandType() {
                return standType;
            }

            public void setStandType(String standType) {
                this.standType = standType;
            }

            public int getLongType() {
                return longType;
            }

            public void setLongType(int longType) {
                this.longType = longType;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(standTimeDiff);
                dest.writeInt(timeDiff);
                dest.writeString(lrc);
                dest.writeString(standType);
                dest.writeInt(longType);
            }

            /**
             * VideoListBean's Parcel constructor references this field to rebuild lrcJSON.
             */
            public static final Creator<LrcJSONBean> CREATOR = new Creator<LrcJSONBean>() {
                @Override
                public LrcJSONBean createFromParcel(Parcel in) {
                    return new LrcJSONBean(in);
                }

                @Override
                public LrcJSONBean[] newArray(int size) {
                    return new LrcJSONBean[size];
                }
            };
        }
    }
}
