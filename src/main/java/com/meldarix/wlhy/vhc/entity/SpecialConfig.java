/*
 * Holds display settings in two nested parts. Func has a service phone number and a mobile logo
 * file. Theme has normal and selected icons for the home, order and me tabs, plus a main
 * background colour string. Each picture is a SysFile, so the image is reached through that
 * object's id or filePath.
 */
package com.meldarix.wlhy.vhc.entity;

/**
 * 个性化配置
 */
public class SpecialConfig {
    private Func func;
    private Theme theme;

    public Func getFunc() {
        return func;
    }

    public Theme getTheme() {
        return theme;
    }

    public static class Func {
        private String servicePhone;
        private SysFile mobilelogo;

        public String getServicePhone() {
            return servicePhone;
        }

        public SysFile getMobilelogo() {
            return mobilelogo;
        }
    }

    public static class Theme {
        private SysFile homeNormalIcon;
        private SysFile homeSelectedIcon;
        private SysFile orderNormalIcon;
        private SysFile orderSelectedIcon;
        private SysFile meNormalIcon;
        private SysFile meSelectedIcon;
        /**
         * Kept as the raw string; no parsing happens in this class.
         */
        private String mainBackgroundColor;

        public SysFile getHomeNormalIcon() {
            return homeNormalIcon;
        }

        public SysFile getHomeSelectedIcon() {
            return homeSelectedIcon;
        }

        public SysFile getOrderNormalIcon() {
            return orderNormalIcon;
        }

        public SysFile getOrderSelectedIcon() {
            return orderSelectedIcon;
        }

        public SysFile getMeNormalIcon() {
            return meNormalIcon;
        }

        public SysFile getMeSelectedIcon() {
            return meSelectedIcon;
        }

        public String getMainBackgroundColor() {
            return mainBackgroundColor;
        }
    }
}
