package com.zaltaria.opencam;

public final class R {
    public static final class xml {
        public static final int bind_info=0x7f050000;
        public static final int camera_preferences=0x7f050001;
        public static final int preferences_level=0x7f050002;
        public static final int video_preferences=0x7f050003;
    }
    public static final class style {
        public static final int ActionBar=0x7f0c00b2;
        public static final int ActionBarHomeItem=0x7f0c00b4;
        public static final int ActionBarHomeLogo=0x7f0c00b5;
        public static final int ActionBarItem=0x7f0c00b3;
        public static final int ActionBarProgressBar=0x7f0c00b6;
        public static final int Animation=0x7f0c00ae;
        public static final int Animation_OnScreenHint=0x7f0c008c;
        public static final int Animations=0x7f0c0050;
        public static final int Animations_iToast=0x7f0c0051;
        public static final int AppBaseTheme=0x7f0c00a9;
        public static final int AppTheme=0x7f0c00aa;
        public static final int CSEditText=0x7f0c009d;
        public static final int CommonTitleText=0x7f0c0078;
        public static final int CustomWindowTitleBackground=0x7f0c00a3;
        public static final int DashboardButton=0x7f0c00b1;
        public static final int EffectSettingItem=0x7f0c0061;
        public static final int EffectSettingItemTitle=0x7f0c0062;
        public static final int FeatherCellLayout=0x7f0c000b;
        public static final int FeatherDefault=0x7f0c0001;
        public static final int FeatherDefaultButton=0x7f0c0033;
        public static final int FeatherDefaultButtonTextBold=0x7f0c0010;
        public static final int FeatherDefaultButton_Center=0x7f0c0035;
        public static final int FeatherDefaultButton_Left=0x7f0c0034;
        public static final int FeatherDefaultButton_Right=0x7f0c0036;
        public static final int FeatherDefaultTheme=0x7f0c0000;
        public static final int FeatherDefaultTheme_Custom=0x7f0c00ab;
        public static final int FeatherDefaultView=0x7f0c0002;
        public static final int FeatherEffectThumbText=0x7f0c0011;
        public static final int FeatherFilterPack=0x7f0c0032;
        public static final int FeatherHiddenEditText=0x7f0c002e;
        public static final int FeatherIAPCellLayoutEffects=0x7f0c0045;
        public static final int FeatherIAPCellLayoutStickers=0x7f0c0044;
        public static final int FeatherIAPDialog=0x7f0c003d;
        public static final int FeatherIAPDialog_Button=0x7f0c0042;
        public static final int FeatherIAPDialog_Description=0x7f0c0041;
        public static final int FeatherIAPDialog_Main=0x7f0c003e;
        public static final int FeatherIAPDialog_SubTitle=0x7f0c0040;
        public static final int FeatherIAPDialog_Title=0x7f0c003f;
        public static final int FeatherIAPDialog_Workspace=0x7f0c0043;
        public static final int FeatherIAPDialog_WorkspaceIndicator=0x7f0c0046;
        public static final int FeatherInfoScreen=0x7f0c0008;
        public static final int FeatherInfoScreen_Content=0x7f0c000a;
        public static final int FeatherInfoScreen_Version=0x7f0c0009;
        public static final int FeatherInlineProgressText=0x7f0c002f;
        public static final int FeatherOptionPanel=0x7f0c0015;
        public static final int FeatherOptionPanelMemeButton=0x7f0c002c;
        public static final int FeatherOptionPanelTextButton=0x7f0c002d;
        public static final int FeatherOptionPanelWheel=0x7f0c002a;
        public static final int FeatherOptionPanelWheel_Background=0x7f0c002b;
        public static final int FeatherOptionPanel_Background=0x7f0c0026;
        public static final int FeatherOptionPanel_Background2=0x7f0c0027;
        public static final int FeatherOptionPanel_BottomLine=0x7f0c0029;
        public static final int FeatherOptionPanel_EffectThumb=0x7f0c001a;
        public static final int FeatherOptionPanel_EffectThumbGetMore=0x7f0c001b;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainImage=0x7f0c001d;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainImage_Inverted=0x7f0c0021;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainLayout=0x7f0c001c;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainLayout_Inverted=0x7f0c0020;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainText=0x7f0c001e;
        public static final int FeatherOptionPanel_EffectThumbGetMore_MainText_Inverted=0x7f0c0022;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonLayout=0x7f0c001f;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonLayout_Inverted=0x7f0c0024;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonText=0x7f0c0023;
        public static final int FeatherOptionPanel_EffectThumbGetMore_RibbonText_Inverted=0x7f0c0025;
        public static final int FeatherOptionPanel_EffectThumbLayout=0x7f0c0019;
        public static final int FeatherOptionPanel_ThumbText=0x7f0c000f;
        public static final int FeatherOptionPanel_TopLine=0x7f0c0028;
        public static final int FeatherPanelCustomCheckbox=0x7f0c0003;
        public static final int FeatherPanelCustomCheckbox_Text=0x7f0c0004;
        public static final int FeatherProgressBar20=0x7f0c0016;
        public static final int FeatherProgressBar48=0x7f0c0017;
        public static final int FeatherProgressBar76=0x7f0c0018;
        public static final int FeatherRadioButton=0x7f0c0038;
        public static final int FeatherRadioButtonGroup=0x7f0c0037;
        public static final int FeatherRadioButton_Auto=0x7f0c0039;
        public static final int FeatherRadioButton_Back=0x7f0c003b;
        public static final int FeatherRadioButton_Balance=0x7f0c003c;
        public static final int FeatherRadioButton_Night=0x7f0c003a;
        public static final int FeatherTool=0x7f0c000c;
        public static final int FeatherToolText=0x7f0c000e;
        public static final int FeatherTool_Info=0x7f0c000d;
        public static final int FeatherToolbar=0x7f0c0005;
        public static final int FeatherToolbarButton=0x7f0c0007;
        public static final int FeatherToolbarTitle=0x7f0c0006;
        public static final int FeatherToolsIndicator=0x7f0c0014;
        public static final int FeatherToolsWorkspace=0x7f0c0013;
        public static final int FeatherWheel=0x7f0c0030;
        public static final int FeatherWheelRadio=0x7f0c0031;
        public static final int FeatherWorkspaceContainer=0x7f0c0012;
        public static final int Level=0x7f0c00af;
        public static final int Level_NoTitle=0x7f0c00b0;
        public static final int ModePicker=0x7f0c007d;
        public static final int ModePickerPopText=0x7f0c006f;
        public static final int OnScreenHintTextAppearance=0x7f0c008a;
        public static final int OnScreenHintTextAppearance_Small=0x7f0c008b;
        public static final int OnScreenIndicator=0x7f0c0060;
        public static final int OnScreenIndicators=0x7f0c0063;
        public static final int OptionsItemIcon=0x7f0c006d;
        public static final int OptionsItemIconLeft=0x7f0c006e;
        public static final int OptionsItemIconMore=0x7f0c006c;
        public static final int OptionsItemSummaryText=0x7f0c006b;
        public static final int OptionsItemText=0x7f0c006a;
        public static final int OptionsLayout=0x7f0c0068;
        public static final int OptionsLayoutClickable=0x7f0c0069;
        public static final int OptionsScrollView=0x7f0c0071;
        public static final int OptionsSwitch=0x7f0c0070;
        public static final int RenbeNixAPIDialogButtonText=0x7f0c0095;
        public static final int RenbeNixAPIDialogButtonTextEx=0x7f0c0096;
        public static final int RenbeNixAPIDialogCheckTextColor=0x7f0c0097;
        public static final int RenbeNixAPIDialogText=0x7f0c0092;
        public static final int RenbeNixAPIDialogText_Message=0x7f0c009a;
        public static final int RenbeNixAPIDialogText_ShareFoot=0x7f0c0094;
        public static final int RenbeNixAPIDialogText_ShareTop=0x7f0c0093;
        public static final int RenbeNixAPIDialogText_Tips=0x7f0c0099;
        public static final int RenbeNixAPIDialogText_upload=0x7f0c0098;
        public static final int RenbeNixApiDialog=0x7f0c00ac;
        public static final int RenbeNixApiNoTitleNoAnimTheme=0x7f0c00ad;
        public static final int RenbenixAPICloudLayout=0x7f0c0090;
        public static final int RenbenixAPISettingCategoryText=0x7f0c009b;
        public static final int RenbenixAPISettingChildText=0x7f0c00a0;
        public static final int RenbenixAPISettingChildTextLight=0x7f0c00a1;
        public static final int RenbenixAPISettingChildText_Light=0x7f0c00a2;
        public static final int RenbenixAPISettingPath=0x7f0c009f;
        public static final int RenbenixAPIShareEditText=0x7f0c009c;
        public static final int RenbenixAPIShareRegisterText=0x7f0c009e;
        public static final int RenbenixAPIToggle=0x7f0c00a6;
        public static final int RenbenixAPITopTitleText=0x7f0c00a5;
        public static final int PopWindowStyleDown=0x7f0c00a8;
        public static final int PopWindowStyleUp=0x7f0c00a7;
        public static final int PopupTitleSeparator=0x7f0c005a;
        public static final int PopupTitleText=0x7f0c0058;
        public static final int PopupTitleText1=0x7f0c0059;
        public static final int ReviewControlGroup=0x7f0c008f;
        public static final int ReviewControlIcon=0x7f0c008e;
        public static final int ReviewControlText=0x7f0c008d;
        public static final int ReviewThumbnail=0x7f0c007c;
        public static final int SettingItemList=0x7f0c005b;
        public static final int SettingItemText=0x7f0c005e;
        public static final int SettingItemTitle=0x7f0c005c;
        public static final int SettingItemTitle1=0x7f0c005d;
        public static final int SettingPopupWindow=0x7f0c0057;
        public static final int SettingRow=0x7f0c005f;
        public static final int StylePanoramicTips=0x7f0c00a4;
        public static final int TextAppearance=0x7f0c0047;
        public static final int TextAppearance_IAPButton=0x7f0c004f;
        public static final int TextAppearance_IAPDescription=0x7f0c004e;
        public static final int TextAppearance_IAPSubTitle=0x7f0c004d;
        public static final int TextAppearance_IAPTitle=0x7f0c004c;
        public static final int TextAppearance_Medium=0x7f0c004a;
        public static final int TextAppearance_Text=0x7f0c0049;
        public static final int TextAppearance_ThumbText=0x7f0c004b;
        public static final int TextAppearance_Title=0x7f0c0048;
        public static final int TitleBackIcon=0x7f0c0075;
        public static final int TitleBackIcon_Landspace=0x7f0c0077;
        public static final int TitleBackIcon_Portrait=0x7f0c0076;
        public static final int TitleIcon=0x7f0c0074;
        public static final int TitleLayoutPortDark=0x7f0c0072;
        public static final int TitleLayoutPortLight=0x7f0c0073;
        public static final int TitleTextPortButton=0x7f0c007b;
        public static final int TitleText_Landspace=0x7f0c007a;
        public static final int TitleText_Portrait=0x7f0c0079;
        public static final int TranslucentStrips=0x7f0c0066;
        public static final int TranslucentStripsWhite=0x7f0c0067;
        public static final int Widget=0x7f0c0064;
        public static final int Widget_SeekBar_Normal=0x7f0c0052;
        public static final int Widget_Switch=0x7f0c0065;
        public static final int bs_listview_line=0x7f0c0083;
        public static final int common_gridview=0x7f0c0084;
        public static final int effect_child_gridview=0x7f0c0085;
        public static final int effect_gridview=0x7f0c0086;
        public static final int menu_style=0x7f0c0089;
        public static final int mode_item_parentview=0x7f0c0087;
        public static final int mode_itemview=0x7f0c0088;
        public static final int progressBarHorizontal_color=0x7f0c0091;
        public static final int sh_website_listview_item=0x7f0c007e;
        public static final int sh_website_listview_item_icon=0x7f0c007f;
        public static final int sh_website_listview_item_leftll=0x7f0c0080;
        public static final int sh_website_listview_item_nicknamel=0x7f0c0082;
        public static final int sh_website_listview_item_web_namel=0x7f0c0081;
        public static final int sound_guid_text_gray=0x7f0c0056;
        public static final int sound_guid_text_style=0x7f0c0053;
        public static final int sound_guid_text_white=0x7f0c0055;
        public static final int sound_guid_text_yellow=0x7f0c0054;
        public static final int umeng_xp_dialog_animations=0x7f0c00be;
        public static final int umeng_xp_dialog_but=0x7f0c00ba;
        public static final int umeng_xp_dialog_cancel=0x7f0c00bc;
        public static final int umeng_xp_dialog_download=0x7f0c00bb;
        public static final int umeng_xp_dialog_download_window=0x7f0c00bd;
        public static final int umeng_xp_download_but=0x7f0c00b8;
        public static final int umeng_xp_grad_but=0x7f0c00b7;
        public static final int umeng_xp_more_but=0x7f0c00b9;
    }
    public static final class styleable {
        public static final int[] ActionBar={
        };
        public static final int[] CameraPreference={
                0x7f01004e
        };
        public static final int CameraPreference_title=0;
        public static final int[] CellLayout={
                0x7f010044,0x7f010045,0x7f010046,0x7f010047,
                0x7f010048,0x7f010049,0x7f01004a,0x7f01004b,
                0x7f01004c
        };
        public static final int CellLayout_cellBottomPadding=3;
        public static final int CellLayout_cellEndPadding=1;
        public static final int CellLayout_cellStartPadding=0;
        public static final int CellLayout_cellTopPadding=2;
        public static final int CellLayout_cells=6;
        public static final int CellLayout_horizontalPadding=4;
        public static final int CellLayout_layout_direction=8;
        public static final int CellLayout_rows=7;
        public static final int CellLayout_verticalPadding=5;
        public static final int[] EffectThumbLayout={
                0x7f01003c
        };
        public static final int EffectThumbLayout_selectionAnimationDuration=0;
        public static final int[] FeatherDefaultTheme={
                0x7f010002,0x7f010003,0x7f010004,0x7f010005,
                0x7f010006,0x7f010007,0x7f010008,0x7f010009,
                0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,
                0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,
                0x7f010012,0x7f010013,0x7f010014,0x7f010015,
                0x7f010016,0x7f010017,0x7f010018,0x7f010019,
                0x7f01001a,0x7f01001b,0x7f01001c,0x7f01001d,
                0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,
                0x7f010022,0x7f010023,0x7f010024,0x7f010025,
                0x7f010026,0x7f010027,0x7f010028
        };
        public static final int FeatherDefaultTheme_aviary_textAppearanceSmall=28;
        public static final int FeatherDefaultTheme_cropButtonMarginTop=38;
        public static final int FeatherDefaultTheme_fontFamilyBold=2;
        public static final int FeatherDefaultTheme_fontFamilyLight=0;
        public static final int FeatherDefaultTheme_fontFamilyMedium=1;
        public static final int FeatherDefaultTheme_iapDialogGridBackgroundColor=36;
        public static final int FeatherDefaultTheme_iapDialogHeightWeight=33;
        public static final int FeatherDefaultTheme_iapDialogTopWeight=35;
        public static final int FeatherDefaultTheme_iapDialogWidthWeight=34;
        public static final int FeatherDefaultTheme_mainImagePadding=37;
        public static final int FeatherDefaultTheme_optionPanelBackground=25;
        public static final int FeatherDefaultTheme_optionPanelBackground2=26;
        public static final int FeatherDefaultTheme_optionPanelButtonCheckboxWidth=24;
        public static final int FeatherDefaultTheme_optionPanelHeight=21;
        public static final int FeatherDefaultTheme_optionPanelHeightWithShadow=23;
        public static final int FeatherDefaultTheme_optionPanelShadowHeight=22;
        public static final int FeatherDefaultTheme_shadowColorPrimary=7;
        public static final int FeatherDefaultTheme_shadowColorPrimaryInverse=8;
        public static final int FeatherDefaultTheme_shadowDxMedium=12;
        public static final int FeatherDefaultTheme_shadowDxSmall=9;
        public static final int FeatherDefaultTheme_shadowDyMedium=13;
        public static final int FeatherDefaultTheme_shadowDySmall=10;
        public static final int FeatherDefaultTheme_shadowRadiusMedium=14;
        public static final int FeatherDefaultTheme_shadowRadiusSmall=11;
        public static final int FeatherDefaultTheme_stickerPackDividerEmptyDrawable=30;
        public static final int FeatherDefaultTheme_stickerPackDividerPadding=29;
        public static final int FeatherDefaultTheme_stickerPanelBottomOverlayHeight=31;
        public static final int FeatherDefaultTheme_stickerPanelLoaderHeight=32;
        public static final int FeatherDefaultTheme_textAppearanceThumbSmall=27;
        public static final int FeatherDefaultTheme_textSizeLarge=17;
        public static final int FeatherDefaultTheme_textSizeMedium=16;
        public static final int FeatherDefaultTheme_textSizeSmall=15;
        public static final int FeatherDefaultTheme_thumbTextFontFamily=5;
        public static final int FeatherDefaultTheme_toolbarButtonFontFamily=4;
        public static final int FeatherDefaultTheme_toolbarHeight=6;
        public static final int FeatherDefaultTheme_toolbarTitleFontFamily=3;
        public static final int FeatherDefaultTheme_workspaceHeight=18;
        public static final int FeatherDefaultTheme_workspaceIAPIndicator=20;
        public static final int FeatherDefaultTheme_workspaceIndicator=19;
        public static final int[] IconIndicator={
                0x7f010054,0x7f010055
        };
        public static final int IconIndicator_icons=0;
        public static final int IconIndicator_modes=1;
        public static final int[] IconListPreference={
                0x7f010054,0x7f010056,0x7f010057,0x7f010058
        };
        public static final int IconListPreference_icons=0;
        public static final int IconListPreference_images=3;
        public static final int IconListPreference_largeIcons=2;
        public static final int IconListPreference_singleIcon=1;
        public static final int[] ImageButtonRadioGroup={
                0x7f01003d,0x7f01003e,0x7f01003f,0x7f010040,
                0x7f01004d
        };
        public static final int ImageButtonRadioGroup_centerButton=2;
        public static final int ImageButtonRadioGroup_checkedButton=0;
        public static final int ImageButtonRadioGroup_firstButton=1;
        public static final int ImageButtonRadioGroup_lastButton=3;
        public static final int ImageButtonRadioGroup_orientation=4;
        public static final int[] ImageRadioButton={
                0x7f010031,0x7f010032,0x7f010033
        };
        public static final int ImageRadioButton_buttonIcon=0;
        public static final int ImageRadioButton_buttonText=1;
        public static final int ImageRadioButton_checked=2;
        public static final int[] ImageViewWithSelection={
                0x7f010034,0x7f010035,0x7f010036,0x7f010037,0x7f010038
        };
        public static final int ImageViewWithSelection_selectionPaddingBottom=4;
        public static final int ImageViewWithSelection_selectionPaddingLeft=1;
        public static final int ImageViewWithSelection_selectionPaddingRight=3;
        public static final int ImageViewWithSelection_selectionPaddingTop=2;
        public static final int ImageViewWithSelection_selectionSrc=0;
        public static final int[] ImageViewWithShadow={
                0x7f010039,0x7f01003a,0x7f01003b
        };
        public static final int ImageViewWithShadow_shadowDrawable=0;
        public static final int ImageViewWithShadow_shadowOffsetX=1;
        public static final int ImageViewWithShadow_shadowOffsetY=2;
        public static final int[] ListPreference={
                0x7f01004f,0x7f010050,0x7f010051,0x7f010052,
                0x7f010053
        };
        public static final int ListPreference_defaultValue=1;
        public static final int ListPreference_entries=4;
        public static final int ListPreference_entryValues=2;
        public static final int ListPreference_id=3;
        public static final int ListPreference_key=0;
        public static final int[] Switch={
                0x7f01005a,0x7f01005b,0x7f01005c,0x7f01005d,
                0x7f01005e,0x7f01005f,0x7f010060,0x7f010061
        };
        public static final int Switch_switchMinWidth=6;
        public static final int Switch_switchPadding=7;
        public static final int Switch_switchTextAppearance=5;
        public static final int Switch_textOff=3;
        public static final int Switch_textOn=2;
        public static final int Switch_thumb=0;
        public static final int Switch_thumbTextPadding=4;
        public static final int Switch_track=1;
        public static final int[] SwitchPreference={
                0x7f010062,0x7f010063,0x7f010064,0x7f010065,
                0x7f010066
        };
        public static final int SwitchPreference_disableDependentsState=4;
        public static final int SwitchPreference_summaryOff=1;
        public static final int SwitchPreference_summaryOn=0;
        public static final int SwitchPreference_switchTextOff=3;
        public static final int SwitchPreference_switchTextOn=2;
        public static final int[] TextAppearance={
                0x7f010067,0x7f010068,0x7f010069,0x7f01006a,
                0x7f01006b,0x7f01006c,0x7f01006d,0x7f01006e,
                0x7f01006f
        };
        public static final int TextAppearance_fontFamily=2;
        public static final int TextAppearance_textAllCaps=8;
        public static final int TextAppearance_textColor=6;
        public static final int TextAppearance_textColorHighlight=3;
        public static final int TextAppearance_textColorHint=4;
        public static final int TextAppearance_textColorLink=5;
        public static final int TextAppearance_textSize=7;
        public static final int TextAppearance_textStyle=0;
        public static final int TextAppearance_typeface=1;
        public static final int[] TextViewCustomFont={
                0x7f010029
        };
        public static final int TextViewCustomFont_font=0;
        public static final int[] Wheel={
                0x7f01002a,0x7f01002b
        };
        public static final int Wheel_numRotations=1;
        public static final int Wheel_ticks=0;
        public static final int[] WheelRadio={
                0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,
                0x7f010030
        };
        public static final int WheelRadio_bigIndicatorColor=3;
        public static final int WheelRadio_bigTicks=1;
        public static final int WheelRadio_smallIndicatorColor=4;
        public static final int WheelRadio_smallTicks=0;
        public static final int WheelRadio_valueIndicatorColor=2;
        public static final int[] Workspace={
                0x7f010042,0x7f010043
        };
        public static final int Workspace_defaultScreen=0;
        public static final int Workspace_overscroll=1;
        public static final int[] WorkspaceIndicator={
                0x7f010041
        };
        public static final int WorkspaceIndicator_indicatorId=0;
        public static final int[] com_baidu_mobads_AdView={
                0x7f010000,0x7f010001
        };
        public static final int com_baidu_mobads_AdView_adId=1;
        public static final int com_baidu_mobads_AdView_adSize=0;
    }
}
