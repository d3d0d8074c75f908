/*
 * Stores one int per name in public static fields, which the static block sets on first use.
 * Values climb from 2131886091 to 2131887229, above every number in Ids, Layouts and Strings.
 */
package nortetor.app;

public final class Styles {
  public static int AppTheme;

  public static int CustomAlertDialog;

  public static int CustomBottomSheetDialogTheme;

  public static int CustomBottomSheetStyle;

  public static int MyAlertDialogStyle;

  public static int MyTitleTextStyle;

  public static int PermissionPopup;

  public static int Theme_D1NoTitleDim;

  public static int Theme_NBApp;

  public static int prefix;

  public static int prefix_red;

  static {
    AppTheme = 2131886091;
    CustomAlertDialog = 2131886373;
    CustomBottomSheetDialogTheme = 2131886374;
    CustomBottomSheetStyle = 2131886375;
    MyAlertDialogStyle = 2131886396;
    MyTitleTextStyle = 2131886397;
    PermissionPopup = 2131886398;
    Theme_D1NoTitleDim = 2131886635;
    Theme_NBApp = 2131886719;
    // prefix jumps to 2131887228 from Theme_NBApp's 2131886719.
    prefix = 2131887228;
    prefix_red = 2131887229;
  }
}
