package me.dm7.barcodescanner.zxing;

public final class R {
    public static final class id {
        public static final int camera_preview = 2131296488;
        public static final int view_finder_view = 2131298110;

        public id() {
        }
    }

    public static final class color {
        public static final int viewfinder_laser = 2131100124;
        public static final int viewfinder_mask = 2131100125;
        public static final int viewfinder_border = 2131100123;

        public color() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361822;
        public static final int viewfinder_border_width = 2131361823;

        public integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131427675;

        public layout() {
        }
    }
}
