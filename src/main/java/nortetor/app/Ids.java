/*
 * Gives each identifier name a public static int, and the static block at the bottom of the class
 * writes every number. The class holds these numbers and nothing else: it has no methods to look
 * them up, check them or turn them back into names. Reading any field is a first active use that
 * makes Java initialize the class, so the block has already run when the read returns. Values go
 * from 2131361799 to 2131362527 and grow with each assignment. That span does not overlap the
 * numbers in Layouts, Strings or Styles.
 */
package nortetor.app;

/**
 * The class is marked final, so it cannot be extended. It declares no constructor, though, so Java
 * supplies a public no-argument one and code may still create instances, which hold nothing
 * because every field is static. The fields are not final, so none of them is a constant
 * expression. None can serve as a case label in a switch, and callers must compare them with if
 * chains instead.
 */
public final class Ids {
  /**
   * Like every field here, it has no initializer and starts at Java's default of 0. Its real
   * value, 2131361799, comes only from the static block, which Java finishes before any outside
   * read of the field completes.
   */
  public static int PermissionImage;

  public static int Permissiontitle;

  public static int albumName;

  public static int albumName_arrow;

  public static int albumSelector;

  public static int alert;

  public static int animationView;

  public static int audioToggle;

  public static int backBtn;

  public static int back_img;

  public static int back_side;

  public static int back_txt;

  public static int bm_text;

  public static int body;

  public static int btnSubmit;

  public static int call;

  public static int camera_icon;

  public static int camera_layout;

  public static int camera_pic;

  public static int cc_recyclerview;

  public static int change_btn;

  public static int change_phot;

  public static int close_btn;

  public static int close_icon;

  public static int cnslAddPhotoLoader;

  public static int cnslAlbum;

  public static int cnslCamera;

  public static int cnslFromCamera;

  public static int cnslFromGalley;

  public static int cnslFromWhatsApp;

  public static int cnslMainView;

  public static int cnslMoreFolders;

  public static int cnslPhoto;

  public static int contry_name;

  public static int countrycodelist;

  public static int cta;

  public static int ctaw;

  public static int down_icon;

  public static int drop_down;

  public static int etMobileNo;

  /**
   * etNo1 to etNo4 are four separate fields whose values, 2131362035 through 2131362038, happen to
   * follow etMobileNo's 2131362034 with no gap. Nothing in the class ties them together and no
   * array groups them, so code that needs all four must name each field rather than add 1, 2 or 3
   * to etNo1.
   */
  public static int etNo1;

  public static int etNo2;

  public static int etNo3;

  public static int etNo4;

  public static int flChangeLang;

  public static int flSubmit;

  public static int flTSubmit;

  public static int front_img;

  public static int front_side;

  public static int front_txt;

  public static int gallery_picker_layout;

  public static int gvGallery;

  public static int gvPhotos;

  public static int heading;

  public static int ibBack;

  public static int imageView;

  public static int img_lower_common;

  public static int ivAvatar;

  public static int ivCamera;

  public static int ivCancelUpload;

  public static int ivChangeLang;

  public static int ivClose;

  public static int ivCooseCameraArrow;

  public static int ivCoosePhoneArrow;

  public static int ivCoosePhoneArrowBold;

  public static int ivCooseWhatsAppArrow;

  public static int ivDoLaterArrow;

  public static int ivPhoto;

  public static int ivPhotoView;

  public static int ivRightArrow;

  public static int ivSelection;

  public static int ivShadow;

  public static int ivTopImg;

  public static int ivWhatsApp;

  public static int langIcon;

  public static int langSpinner;

  public static int langText;

  public static int lang_spinner_layout;

  public static int later_action;

  public static int llOTPGrid;

  public static int llRegLoader;

  public static int loadingLayout;

  public static int maxLimitWarning;

  public static int mergedRoot;

  public static int mobileNumberParentLay;

  public static int network_err;

  /**
   * Strings also declares a field named next, which holds 2131820864 against 2131362243 here.
   * Static-importing both on demand makes a bare next ambiguous, and the code fails to compile.
   * Writing the wrong class prefix compiles fine but hands over a number from the other class's
   * range, so keep the class name on each use.
   */
  public static int next;

  public static int next_icon;

  public static int ok_action;

  public static int overlayView;

  public static int parent;

  public static int passport_upload;

  public static int passport_upload_cta;

  public static int pbHorizontalLoader;

  public static int pbLoader;

  public static int permission_action_layout;

  public static int permission_allow;

  public static int permission_allow_content;

  public static int permission_allow_content_note;

  public static int permission_content;

  public static int permission_image;

  public static int permission_later;

  public static int permission_later_not;

  /**
   * Layouts.permission_popup shares this name but holds 2131558532; the two numbers are unrelated,
   * and only the class prefix tells them apart.
   */
  public static int permission_popup;

  public static int permission_popup_layout;

  public static int permission_popup_submit;

  public static int photoCountLabel;

  public static int photoGrid;

  public static int pop_parent_lay;

  public static int radio_btn;

  public static int recycler_card;

  public static int retryBtn;

  public static int rlResendOTP;

  public static int rootLayout;

  public static int rvPhotoFolders;

  public static int rvUploadList;

  /**
   * Strings.settings_alert is another field with the same name, set to 2131820953, while this one
   * gets 2131362365.
   */
  public static int settings_alert;

  public static int textView;

  public static int text_lower_common;

  public static int title;

  public static int toggle_button_daily6;

  public static int topBar;

  public static int tvAddPhotoLbl;

  public static int tvChooseCamera;

  public static int tvChoosePhone;

  public static int tvChoosePhoneBold;

  public static int tvChoosePhotoLbl;

  public static int tvChooseWhatsApp;

  public static int tvContent1;

  public static int tvContent2;

  public static int tvCountryNameError;

  public static int tvDoLater;

  public static int tvDone;

  public static int tvEnterMobileLbl;

  public static int tvExistingAccountLbl;

  public static int tvFolderName;

  public static int tvMobileError;

  public static int tvMoreLbl;

  public static int tvMoreThanOneLbl;

  public static int tvNewPic;

  public static int tvPhotoCount;

  public static int tvPhotoLbl;

  public static int tvPhotoPath;

  public static int tvResendOTP;

  public static int tvTsubmit;

  public static int tvVerifyLbl;

  public static int tvViewGallery;

  public static int tv_upload;

  public static int tvsubmit;

  public static int upload_status;

  public static int url_edit;

  public static int whatsapp;

  public static int whatsapp_cta;

  public static int wvWebApps;

  static {
    // Each line stores a plain literal, so no assignment can throw or depend on another field, and
    // Java runs them once, in the order written, during class initialization. Because the fields
    // are not final, later code could overwrite any of them, and every reader would then see the
    // new number.
    PermissionImage = 2131361799;
    Permissiontitle = 2131361800;
    albumName = 2131361867;
    albumName_arrow = 2131361868;
    albumSelector = 2131361869;
    alert = 2131361870;
    // alert ends at 2131361870 and animationView starts at 2131361882, a gap of 12, so the numbers
    // do not form a dense sequence. One field's value cannot be derived from its neighbor's, and a
    // range check over the whole span would also accept numbers no field holds.
    animationView = 2131361882;
    audioToggle = 2131361890;
    backBtn = 2131361896;
    back_img = 2131361897;
    back_side = 2131361898;
    back_txt = 2131361899;
    bm_text = 2131361906;
    body = 2131361907;
    btnSubmit = 2131361914;
    call = 2131361923;
    camera_icon = 2131361925;
    camera_layout = 2131361926;
    camera_pic = 2131361927;
    cc_recyclerview = 2131361930;
    change_btn = 2131361939;
    change_phot = 2131361940;
    close_btn = 2131361950;
    close_icon = 2131361951;
    cnslAddPhotoLoader = 2131361953;
    cnslAlbum = 2131361954;
    cnslCamera = 2131361955;
    cnslFromCamera = 2131361956;
    cnslFromGalley = 2131361957;
    cnslFromWhatsApp = 2131361958;
    cnslMainView = 2131361959;
    cnslMoreFolders = 2131361960;
    cnslPhoto = 2131361961;
    contry_name = 2131361971;
    countrycodelist = 2131361975;
    cta = 2131361977;
    ctaw = 2131361978;
    down_icon = 2131362008;
    drop_down = 2131362017;
    etMobileNo = 2131362034;
    etNo1 = 2131362035;
    etNo2 = 2131362036;
    etNo3 = 2131362037;
    etNo4 = 2131362038;
    flChangeLang = 2131362053;
    flSubmit = 2131362054;
    flTSubmit = 2131362055;
    front_img = 2131362060;
    front_side = 2131362061;
    front_txt = 2131362062;
    gallery_picker_layout = 2131362065;
    gvGallery = 2131362084;
    gvPhotos = 2131362085;
    heading = 2131362088;
    ibBack = 2131362098;
    imageView = 2131362106;
    img_lower_common = 2131362107;
    ivAvatar = 2131362116;
    ivCamera = 2131362117;
    ivCancelUpload = 2131362118;
    ivChangeLang = 2131362119;
    ivClose = 2131362120;
    ivCooseCameraArrow = 2131362121;
    ivCoosePhoneArrow = 2131362122;
    ivCoosePhoneArrowBold = 2131362123;
    ivCooseWhatsAppArrow = 2131362124;
    ivDoLaterArrow = 2131362125;
    ivPhoto = 2131362126;
    ivPhotoView = 2131362127;
    ivRightArrow = 2131362128;
    ivSelection = 2131362129;
    ivShadow = 2131362130;
    ivTopImg = 2131362131;
    // ivWhatsApp takes 2131362133 after ivTopImg's 2131362131 and skips 2131362132, another case
    // where adjacent names do not get adjacent numbers.
    ivWhatsApp = 2131362133;
    langIcon = 2131362138;
    langSpinner = 2131362139;
    langText = 2131362140;
    lang_spinner_layout = 2131362141;
    later_action = 2131362142;
    llOTPGrid = 2131362154;
    llRegLoader = 2131362156;
    loadingLayout = 2131362164;
    maxLimitWarning = 2131362194;
    mergedRoot = 2131362195;
    mobileNumberParentLay = 2131362199;
    network_err = 2131362239;
    next = 2131362243;
    next_icon = 2131362244;
    ok_action = 2131362254;
    overlayView = 2131362275;
    parent = 2131362279;
    passport_upload = 2131362283;
    passport_upload_cta = 2131362284;
    pbHorizontalLoader = 2131362288;
    pbLoader = 2131362289;
    permission_action_layout = 2131362292;
    permission_allow = 2131362293;
    permission_allow_content = 2131362294;
    permission_allow_content_note = 2131362295;
    permission_content = 2131362296;
    permission_image = 2131362297;
    permission_later = 2131362298;
    permission_later_not = 2131362299;
    permission_popup = 2131362300;
    permission_popup_layout = 2131362301;
    permission_popup_submit = 2131362302;
    photoCountLabel = 2131362303;
    photoGrid = 2131362304;
    pop_parent_lay = 2131362306;
    radio_btn = 2131362315;
    recycler_card = 2131362318;
    retryBtn = 2131362321;
    rlResendOTP = 2131362329;
    rootLayout = 2131362332;
    rvPhotoFolders = 2131362336;
    rvUploadList = 2131362337;
    settings_alert = 2131362365;
    textView = 2131362431;
    text_lower_common = 2131362436;
    title = 2131362445;
    toggle_button_daily6 = 2131362449;
    topBar = 2131362451;
    tvAddPhotoLbl = 2131362465;
    tvChooseCamera = 2131362466;
    tvChoosePhone = 2131362467;
    tvChoosePhoneBold = 2131362468;
    tvChoosePhotoLbl = 2131362469;
    tvChooseWhatsApp = 2131362470;
    tvContent1 = 2131362471;
    tvContent2 = 2131362472;
    tvCountryNameError = 2131362473;
    tvDoLater = 2131362474;
    tvDone = 2131362475;
    tvEnterMobileLbl = 2131362476;
    tvExistingAccountLbl = 2131362477;
    tvFolderName = 2131362478;
    tvMobileError = 2131362481;
    tvMoreLbl = 2131362482;
    tvMoreThanOneLbl = 2131362483;
    tvNewPic = 2131362484;
    tvPhotoCount = 2131362485;
    tvPhotoLbl = 2131362486;
    tvPhotoPath = 2131362487;
    tvResendOTP = 2131362488;
    tvTsubmit = 2131362489;
    tvVerifyLbl = 2131362490;
    tvViewGallery = 2131362492;
    tv_upload = 2131362495;
    tvsubmit = 2131362497;
    upload_status = 2131362504;
    url_edit = 2131362505;
    whatsapp = 2131362517;
    whatsapp_cta = 2131362518;
    // This assignment sets the largest value, 2131362527. Values only grow down the block, so
    // comparing two fields' numbers gives the same order as their places in the block, and
    // inserting a value out of step would change that.
    wvWebApps = 2131362527;
  }
}
