package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of starting a GPS run: the record the run is kept under and its checkpoints, in the
 * order they are to be reached. Serializable, since it travels from screen to screen.
 */
public class MorningRunStartModel implements Serializable {
    private boolean isSuccess;
    private Dto dto;

    public boolean isSuccess() {
        return isSuccess;
    }

    public Dto getDto() {
        return dto;
    }

    public static class Dto implements Serializable {
        /**
         * Identifies the run; GpsRunningActivity sends it as a string with every mark request and
         * with the submit.
         */
        private int recordId;
        /**
         * The order is the order the checkpoints are reached in. GpsRunningActivity pairs them
         * with its markers by index, so the list must not be reordered once the markers are drawn.
         */
        private ArrayList<Mark> marks;

        public int getRecordId() {
            return recordId;
        }

        public ArrayList<Mark> getMarks() {
            return marks;
        }

        /**
         * A checkpoint; bingo is set once the runner has been recorded at it.
         */
        public static class Mark implements Serializable {
            private int id;
            /**
             * The checkpoint's number, shown on its marker and in the check-in toast.
             */
            private int sorted;
            private double latitude;
            private double longitude;
            private boolean isBingo;

            public int getId() {
                return id;
            }

            public int getSorted() {
                return sorted;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public boolean isBingo() {
                return isBingo;
            }

            /**
             * Set locally once the server accepts the mark, so the model in memory can be ahead of
             * the answer it was parsed from.
             */
            public void setBingo(boolean bingo) {
                isBingo = bingo;
            }
        }
    }
}
