// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which no registry serves. No OCR service
// is reachable from here, so every call reports an OCRError.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
