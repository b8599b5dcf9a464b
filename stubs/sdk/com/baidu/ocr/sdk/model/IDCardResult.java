// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves.
package com.baidu.ocr.sdk.model;

/**
 * Nothing here sets these fields, so each getter gives null or 0.
 */
public class IDCardResult {
    private int wordsResultNumber;
    private String address, birthday, name, gender, ethnic, idNumber;

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
