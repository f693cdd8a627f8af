package custom.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        /** 字符组字体颜色 */
        public static final int textColor=0x7f010000;
        public static final int text=0x7f010001;
        /** 高亮字符组字体颜色 */
        public static final int textColorHighlight=0x7f010002;
        /** 字符组字体大小 */
        public static final int textSize=0x7f010003;
        public static final int typeface=0x7f010004;
        /** 字符组字体style */
        public static final int textStyle=0x7f010005;
        public static final int backgroundColor=0x7f010006;
        public static final int backgroundColorPressed=0x7f010007;
        public static final int textColor_tabs=0x7f010008;
        /** 中间那条线和被点击字母字体颜色 */
        public static final int textColorCenter=0x7f010009;
        /** 中间那条线的颜色 */
        public static final int lineColorCenter=0x7f01000a;
        /** 中间那条线的高度 */
        public static final int lineHeight=0x7f01000b;
        public static final int tabPaddingLeft=0x7f01000c;
        public static final int tabPaddingTop=0x7f01000d;
        public static final int tabPaddingRight=0x7f01000e;
        public static final int tabPaddingBottom=0x7f01000f;
        public static final int textSize_tabs=0x7f010010;
        /** Offset for the left and right side of the ViewPagerTabs. */
        public static final int outsideOffset=0x7f010011;
        public static final int orientation=0x7f010012;
        /** Controls the type of image produced when the view is frozen. */
        public static final int animationBitmapFormat=0x7f010013;
        public static final int pageLayoutWidthGap=0x7f010014;
        public static final int pageLayoutHeightGap=0x7f010015;

        /** Top padding for each page in a view. */
        public static final int pageLayoutPaddingTop=0x7f010016;

        /** Bottom padding for each page in a view. */
        public static final int pageLayoutPaddingBottom=0x7f010017;

        /** Left padding for each page in a view. */
        public static final int pageLayoutPaddingLeft=0x7f010018;

        /** Right padding for each page in a view. */
        public static final int pageLayoutPaddingRight=0x7f010019;

        /** Spacing between pages. */
        public static final int pageSpacing=0x7f01001a;

        /** Left padding for the scroll track indicator. */
        public static final int scrollIndicatorPaddingLeft=0x7f01001b;

        /** Right padding for the scroll track indicator. */
        public static final int scrollIndicatorPaddingRight=0x7f01001c;
    }
    public static final class id {
        public static final int monospace=0x7f080000;
        public static final int normal=0x7f080001;
        public static final int sans=0x7f080002;
        public static final int serif=0x7f080003;
        public static final int bold=0x7f080004;
        public static final int italic=0x7f080005;
        public static final int horizontal=0x7f080006;
        public static final int vertical=0x7f080007;
        /**  when image format is ARGB_4444 */
        public static final int ARGB_4444=0x7f080008;
        /**  when image format is ARGB_8888 */
        public static final int ARGB_8888=0x7f080009;
        /**  when image format is RGB_565 */
        public static final int RGB_565=0x7f08000a;
        public static final int ll_toast=0x7f080090;
        public static final int tv_toast_text=0x7f080091;
    }
    
    public static final class layout {
    	public static final int toast=0x7f030024;
    }
    public static final class styleable {
        /** Attributes that can be used with a AlphabetIndexer. */
        public static final int[] AlphabetIndexer = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        public static final int AlphabetIndexer_text = 1;
        /** 字符组字体颜色 */
        public static final int AlphabetIndexer_textColor = 0;
        /** 高亮字符组字体颜色 */
        public static final int AlphabetIndexer_textColorHighlight = 2;
        /** 字符组字体大小 */
        public static final int AlphabetIndexer_textSize = 3;
        public static final int AlphabetIndexer_typeface = 4;
        /** 字符组字体style */
        public static final int AlphabetIndexer_textStyle = 5;
        /** Attributes that can be used with a FlipViewController. */
        public static final int[] FlipViewController = {
            0x7f010012, 0x7f010013
        };
        public static final int FlipViewController_animationBitmapFormat = 1;
        public static final int FlipViewController_orientation = 0;
        /** Attributes that can be used with a PagedView. */
        public static final int[] PagedView = {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c
        };
        public static final int PagedView_pageLayoutHeightGap = 1;
        /** Bottom padding for each page in a view. */
        public static final int PagedView_pageLayoutPaddingBottom = 3;
        /** Left padding for each page in a view. */
        public static final int PagedView_pageLayoutPaddingLeft = 4;
        /** Right padding for each page in a view. */
        public static final int PagedView_pageLayoutPaddingRight = 5;
        /** Top padding for each page in a view. */
        public static final int PagedView_pageLayoutPaddingTop = 2;
        public static final int PagedView_pageLayoutWidthGap = 0;
        /** Spacing between pages. */
        public static final int PagedView_pageSpacing = 6;
        /** Left padding for the scroll track indicator. */
        public static final int PagedView_scrollIndicatorPaddingLeft = 7;
        /** Right padding for the scroll track indicator. */
        public static final int PagedView_scrollIndicatorPaddingRight = 8;
        /** Attributes that can be used with a ViewPagerTabs. */
        public static final int[] ViewPagerTabs = {
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011
        };
        public static final int ViewPagerTabs_backgroundColor = 0;
        public static final int ViewPagerTabs_backgroundColorPressed = 1;
        /** 中间那条线的颜色 */
        public static final int ViewPagerTabs_lineColorCenter = 4;
        /** 中间那条线的高度 */
        public static final int ViewPagerTabs_lineHeight = 5;
        public static final int ViewPagerTabs_tabPaddingLeft = 6;
        public static final int ViewPagerTabs_tabPaddingBottom = 9;
        public static final int ViewPagerTabs_tabPaddingRight = 8;
        public static final int ViewPagerTabs_tabPaddingTop = 7;
        /** 中间那条线和被点击字母字体颜色 */
        public static final int ViewPagerTabs_textColorCenter = 3;
        public static final int ViewPagerTabs_textColor_tabs = 2;
        public static final int ViewPagerTabs_textSize_tabs = 10;
        /** Offset for the left and right side of the ViewPagerTabs. */
        public static final int ViewPagerTabs_outsideOffset = 11;
    }
}
