package androidx.work;

public final class R {
  private R() {}

  public static final class attr {
    public static final int font = 0x7f0300b5;
    public static final int fontProviderAuthority = 0x7f0300b7;
    public static final int fontProviderCerts = 0x7f0300b8;
    public static final int fontProviderFetchStrategy = 0x7f0300b9;
    public static final int fontProviderFetchTimeout = 0x7f0300ba;
    public static final int fontProviderPackage = 0x7f0300bb;
    public static final int fontProviderQuery = 0x7f0300bc;
    public static final int fontStyle = 0x7f0300bd;
    public static final int fontWeight = 0x7f0300bf;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f040000;
    public static final int enable_system_alarm_service_default = 0x7f040003;
    public static final int enable_system_job_service_default = 0x7f040004;
    public static final int workmanager_test_configuration = 0x7f040005;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f050046;
    public static final int notification_icon_bg_color = 0x7f050047;
    public static final int ripple_material_light = 0x7f050051;
    public static final int secondary_text_default_material_light = 0x7f050053;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f06004b;
    public static final int compat_button_inset_vertical_material = 0x7f06004c;
    public static final int compat_button_padding_horizontal_material = 0x7f06004d;
    public static final int compat_button_padding_vertical_material = 0x7f06004e;
    public static final int compat_control_corner_material = 0x7f06004f;
    public static final int notification_action_icon_size = 0x7f060063;
    public static final int notification_action_text_size = 0x7f060064;
    public static final int notification_big_circle_margin = 0x7f060065;
    public static final int notification_content_margin_start = 0x7f060066;
    public static final int notification_large_icon_height = 0x7f060067;
    public static final int notification_large_icon_width = 0x7f060068;
    public static final int notification_main_column_padding_top = 0x7f060069;
    public static final int notification_media_narrow_margin = 0x7f06006a;
    public static final int notification_right_icon_size = 0x7f06006b;
    public static final int notification_right_side_padding_top = 0x7f06006c;
    public static final int notification_small_icon_background_padding = 0x7f06006d;
    public static final int notification_small_icon_size_as_large = 0x7f06006e;
    public static final int notification_subtext_size = 0x7f06006f;
    public static final int notification_top_pad = 0x7f060070;
    public static final int notification_top_pad_large_text = 0x7f060071;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f0700bc;
    public static final int notification_bg = 0x7f0700bd;
    public static final int notification_bg_low = 0x7f0700be;
    public static final int notification_bg_low_normal = 0x7f0700bf;
    public static final int notification_bg_low_pressed = 0x7f0700c0;
    public static final int notification_bg_normal = 0x7f0700c1;
    public static final int notification_bg_normal_pressed = 0x7f0700c2;
    public static final int notification_icon_background = 0x7f0700c3;
    public static final int notification_template_icon_bg = 0x7f0700c4;
    public static final int notification_template_icon_low_bg = 0x7f0700c5;
    public static final int notification_tile_bg = 0x7f0700c6;
    public static final int notify_panel_notification_icon_bg = 0x7f0700c7;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 0x7f080023;
    public static final int action_divider = 0x7f080025;
    public static final int action_image = 0x7f080026;
    public static final int action_text = 0x7f08002c;
    public static final int actions = 0x7f08002d;
    public static final int async = 0x7f08003a;
    public static final int blocking = 0x7f080045;
    public static final int chronometer = 0x7f080058;
    public static final int forever = 0x7f080092;
    public static final int icon = 0x7f0800a6;
    public static final int icon_group = 0x7f0800a7;
    public static final int info = 0x7f0800af;
    public static final int italic = 0x7f0800bb;
    public static final int line1 = 0x7f0800cd;
    public static final int line3 = 0x7f0800ce;
    public static final int normal = 0x7f0800ee;
    public static final int notification_background = 0x7f0800ef;
    public static final int notification_main_column = 0x7f0800f0;
    public static final int notification_main_column_container = 0x7f0800f1;
    public static final int right_icon = 0x7f08011d;
    public static final int right_side = 0x7f08011e;
    public static final int text = 0x7f080158;
    public static final int text2 = 0x7f08015a;
    public static final int time = 0x7f08015e;
    public static final int title = 0x7f08015f;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f090004;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 0x7f0a005a;
    public static final int notification_action_tombstone = 0x7f0a005b;
    public static final int notification_template_custom_big = 0x7f0a005c;
    public static final int notification_template_icon_group = 0x7f0a005d;
    public static final int notification_template_part_chronometer = 0x7f0a005e;
    public static final int notification_template_part_time = 0x7f0a005f;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f0d0116;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f0e00f8;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00f9;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00fa;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0e00fb;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0e00fc;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0166;
    public static final int Widget_Compat_NotificationActionText = 0x7f0e0167;

    private style() {}
  }

  public static final class styleable {
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#font}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:font */
    public static final int FontFamilyFont_android_font = 0;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontStyle}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:fontStyle */
    public static final int FontFamilyFont_android_fontStyle = 2;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontVariationSettings}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:fontVariationSettings */
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontWeight}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:fontWeight */
    public static final int FontFamilyFont_android_fontWeight = 1;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#ttcIndex}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:ttcIndex */
    public static final int FontFamilyFont_android_ttcIndex = 3;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#font}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name com.garnonor.mergefantasy:font
     */
    public static final int FontFamilyFont_font = 5;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontStyle}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name com.garnonor.mergefantasy:fontStyle
     */
    public static final int FontFamilyFont_fontStyle = 6;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontVariationSettings}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name com.garnonor.mergefantasy:fontVariationSettings
     */
    public static final int FontFamilyFont_fontVariationSettings = 7;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#fontWeight}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name com.garnonor.mergefantasy:fontWeight
     */
    public static final int FontFamilyFont_fontWeight = 8;
    /** <p>This symbol is the offset where the {@link androidx.work.R.attr#ttcIndex}
     *
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name com.garnonor.mergefantasy:ttcIndex
     */
    public static final int FontFamilyFont_ttcIndex = 9;
    /** Attributes that are used with the {@code com.garnonor.mergefantasy:fontFamily}
     *
     * tag. Included attributes:
     *
     * <li><code>{@link #FontFamily_fontProviderAuthority com.garnonor.mergefantasy:fontProviderAuthority}</code></li>
     * <li><code>{@link #FontFamily_fontProviderCerts com.garnonor.mergefantasy:fontProviderCerts}</code></li>
     * <li><code>{@link #FontFamily_fontProviderFetchStrategy com.garnonor.mergefantasy:fontProviderFetchStrategy}</code></li>
     * <li><code>{@link #FontFamily_fontProviderFetchTimeout com.garnonor.mergefantasy:fontProviderFetchTimeout}</code></li>
     * <li><code>{@link #FontFamily_fontProviderPackage com.garnonor.mergefantasy:fontProviderPackage}</code></li>
     * <li><code>{@link #FontFamily_fontProviderQuery com.garnonor.mergefantasy:fontProviderQuery}</code></li>
     * </p>
     * @attr name com.garnonor.mergefantasy:fontProviderAuthority
     * @attr name com.garnonor.mergefantasy:fontProviderCerts
     * @attr name com.garnonor.mergefantasy:fontProviderFetchStrategy
     * @attr name com.garnonor.mergefantasy:fontProviderFetchTimeout
     * @attr name com.garnonor.mergefantasy:fontProviderPackage
     * @attr name com.garnonor.mergefantasy:fontProviderQuery
     */
    public static final int[] FontFamily = {
      0x7f0300b7, 0x7f0300b8, 0x7f0300b9, 0x7f0300ba,
      0x7f0300bb, 0x7f0300bc
    };
    /** Attributes that are used with the {@code com.garnonor.mergefantasy:fontFamilyFont} tag. */
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f0300b5, 0x7f0300bd, 0x7f0300be,
      0x7f0300bf, 0x7f0301bf
    };
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderAuthority}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderAuthority
      */
    public static final int FontFamily_fontProviderAuthority = 0;
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderCerts}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderCerts
      */
    public static final int FontFamily_fontProviderCerts = 1;
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderFetchStrategy}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderFetchStrategy
      */
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderFetchTimeout}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderFetchTimeout
      */
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderPackage}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderPackage
      */
    public static final int FontFamily_fontProviderPackage = 4;
    /**
      * <p>This is the offset of the {@link #FontFamily}
      * array for the
      * {@link #FontFamily_fontProviderQuery}
      * attribute.
      * @attr name com.garnonor.mergefantasy:fontProviderQuery
      */
    public static final int FontFamily_fontProviderQuery = 5;

    private styleable() {}
  }
}
