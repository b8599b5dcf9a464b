/*
 * Holds a weighbridge record: delivery and arrival weight and volume as doubles, plus a list of
 * slip pictures for each side. Each Pounds entry carries a status, uuid, filePath and fileId. The
 * getters return the stored lists themselves, which stay null when nothing has set them.
 */
package com.meldarix.wlhy.vhc.entity;

import java.util.List;

/**
 * 磅单；Pounds.status 见 PictureButtonItem.PSTATE_*
 */
public class PoundPic {
    private double deliWeight;
    private double arriWeight;
    private double deliVolume;
    private double arriVolume;
    private List<Pounds> deli_pounds;
    private List<Pounds> arri_pounds;

    public double getDeliWeight() {
        return deliWeight;
    }

    public double getArriWeight() {
        return arriWeight;
    }

    public double getDeliVolume() {
        return deliVolume;
    }

    public double getArriVolume() {
        return arriVolume;
    }

    public List<Pounds> getDeli_pounds() {
        return deli_pounds;
    }

    public List<Pounds> getArri_pounds() {
        return arri_pounds;
    }

    /**
     * Static nested, so entries exist without an enclosing PoundPic.
     */
    public static class Pounds {
        private int status;
        private String uuid;
        private String filePath;
        private String fileId;

        public int getStatus() {
            return status;
        }

        public String getUuid() {
            return uuid;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileId() {
            return fileId;
        }
    }
}
