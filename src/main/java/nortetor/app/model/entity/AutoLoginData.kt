package nortetor.app.model.entity

import com.google.gson.annotations.SerializedName

data class AutoLoginData(
    @SerializedName("WEBVIEWURL") var wEBVIEWURL: String,
    @SerializedName("GLASSBOXENABLE") var gLASSBOXENABLE: String,
    @SerializedName("MAXPHOTOADD") var mAXPHOTOADD: String,
    @SerializedName("GLASSBOXEMEMBERINFO") var gLASSBOXEMEMBERINFO: GlassboxMemberInfo,
    @SerializedName("COOKIERESET") var cOOKIERESET: String,
    @SerializedName("WEBVIEWNOTIFICATION") var wEBVIEWNOTIFICATION: String,
    @SerializedName("PROFILEDEACTIVATESTATUS") var pROFILEDEACTIVATESTATUS: String,
    @SerializedName("MSGERR") var mSGERR: ProfileDeactivate,
    @SerializedName("CALLINGNUMBER") var cALLINGNUMBER: String,
    @SerializedName("CONTACTWTNUMBER") var cONTACTWTNUMBER: String
)
