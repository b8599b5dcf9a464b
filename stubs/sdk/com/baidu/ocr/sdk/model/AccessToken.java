// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves. No OCR service
// is reachable from here, so every call reports an OCRError.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
