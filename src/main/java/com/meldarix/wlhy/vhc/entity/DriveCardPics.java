/*
 * Groups the ids of six driver certificate images; each id is a string that stays null until it is
 * set or parsed.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 司机证照图片的文件id
 */
public class DriveCardPics {
    private String driverLicenceId;
    private String driverLicIdReId;
    private String driverHeaderId;
    private String driverIdcardId;
    private String driverIdcardReId;
    private String certCardId;

    public String getDriverLicenceId() {
        return driverLicenceId;
    }

    public String getDriverLicIdReId() {
        return driverLicIdReId;
    }

    public String getDriverHeaderId() {
        return driverHeaderId;
    }

    public String getDriverIdcardId() {
        return driverIdcardId;
    }

    /**
     * Only the two ID-card ids have setters; the other four have getters alone.
     */
    public void setDriverIdcardId(String driverIdcardId) {
        this.driverIdcardId = driverIdcardId;
    }

    public String getDriverIdcardReId() {
        return driverIdcardReId;
    }

    public void setDriverIdcardReId(String driverIdcardReId) {
        this.driverIdcardReId = driverIdcardReId;
    }

    public String getCertCardId() {
        return certCardId;
    }
}
