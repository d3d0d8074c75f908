/*
 * Captures a snapshot of one Android view: its identity, accessibility label, visible bounds,
 * clickability and tag, plus text styling when the view is a TextView. It serializes the snapshot
 * to JSON either in full or as narrower location, details and render views. The four-argument
 * constructor runs populateFromView, then populateFromTextView for a TextView, and finally
 * overwrites text with the caller's value. Styling fields stay null unless populateFromTextView
 * runs.
 */
package com.soltefen.mobile.event.process;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soltefen.mobile.model.json.JsonSerializable;
import com.soltefen.mobile.utils.EqualsUtils;
import com.soltefen.mobile.utils.ExposedApi;
import com.soltefen.mobile.utils.JsonData;
import com.soltefen.mobile.utils.JsonUtils;
import com.soltefen.mobile.view.ViewUtils;

import org.json.JSONObject;

public class ViewElementInfo implements JsonSerializable
{
    public String text;
    /**
     * When non-null, this replaces text under the "text" key in toJson and toRenderJson; the text
     * field itself is left unchanged.
     */
    public String encryptedText;
    /**
     * Boxed so that a non-text view leaves it null; it is filled only by populateFromTextView.
     */
    public Integer color;
    public Integer numberOfLines;
    public Integer size;
    /**
     * Holds one of the ALIGNMENT_* strings when filled by resolveAlignment.
     */
    public String alignment;
    public String transformation;
    /**
     * setTransformation keeps this in step with transformation, so it is true exactly when a
     * non-null transformation was set through that method.
     */
    public boolean isRender;
    /**
     * Serialized under "loc" in toJson and toLocationJson, but under "rect" in toDetailsJson.
     */
    public Rect loc;
    public String id;
    /**
     * Included in equals, hashCode and toString, but written by none of the JSON methods.
     */
    @Deprecated
    public String selector;
    public String viewId;
    public String accLabel;
    public String className;
    public String tooltip;
    public String hint;
    public String inputType;
    public String tag;
    /**
     * Set to true by either populate method for a TextView; no code here sets it back to false.
     */
    public boolean isTextView;
    public boolean isClickable;

    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_RIGHT = "right";
    public static final String ALIGNMENT_LEFT = "left";

    /**
     * Empty instance for callers that fill fields directly or through the chained populate methods
     * and setters.
     */
    public ViewElementInfo() {
    }

    /**
     * text ends up as this argument even for a TextView, because it is assigned after
     * populateFromTextView reads the view's own text; passing null therefore clears it.
     */
    public ViewElementInfo(View view, String text, String selector, String viewId) {
        populateFromView(view, selector, viewId);
        if (view instanceof TextView) {
            populateFromTextView((TextView) view);
        }
        this.text = text;
    }

    /**
     * Fills identity, accessibility, bounds, clickability and tag from any view and returns this
     * for chaining. For a TextView it also sets inputType and hint exactly as populateFromTextView
     * does, so calling both yields the same values.
     */
    public ViewElementInfo populateFromView(View view, String selector, String viewId) {
        this.id = ViewUtils.getViewIDName(view);
        this.selector = selector;
        this.viewId = viewId;
        this.accLabel = ViewUtils.charSeqToString(view.getContentDescription());
        // Only the simple name is kept, so view classes with the same name in different packages
        // serialize identically.
        this.className = view.getClass().getSimpleName();
        this.loc = ViewUtils.getVisibleBounds(view);
        this.isClickable = ViewUtils.isClickable(view);
        // A null tag stays null rather than becoming the string "null".
        this.tag = view.getTag() == null ? null : view.getTag().toString();
        if (view instanceof TextView) {
            isTextView = true;
            TextView textView = (TextView)view;
            this.inputType = ViewUtils.getInputTypeName(textView.getInputType());
            this.hint = ViewUtils.charSeqToString(textView.getHint());
        }
        return this;
    }

    /**
     * Reads text content and styling only; identity, bounds and tag are untouched, so used alone
     * it leaves id, loc and similar fields unset.
     */
    public ViewElementInfo populateFromTextView(TextView textView){
        // getTooltipText exists only from API level O; on older devices tooltip keeps its previous
        // value, which is null on a fresh instance.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            tooltip = ViewUtils.charSeqToString(textView.getTooltipText());
        }
        text = ViewUtils.charSeqToString(textView.getText());
        hint = ViewUtils.charSeqToString(textView.getHint());
        inputType = ViewUtils.getInputTypeName(textView.getInputType());
        color = textView.getCurrentTextColor();
        numberOfLines = textView.getLineCount();
        // The float pixel size is rounded to the nearest int, for example 14.5 becomes 15 and 14.4
        // becomes 14.
        size = Math.round(textView.getTextSize());
        alignment = resolveAlignment(textView);
        isTextView = true;
        return this;
    }

    /**
     * <p>
     * text view alignment follows the following logic:
     *  1. check the text view alignment attribute (can be set in xml or in code)
     *  2. if it is set to gravity, check the gravity attribute
     * </p>
     * @param textView represents a text box
     * @return the textView alignment. valid values: [left, right, center]
     */
    public static String resolveAlignment(TextView textView) {
        String alignment;
        int textAlignment = textView.getTextAlignment();
        switch (textAlignment){
            case View.TEXT_ALIGNMENT_CENTER:
                alignment = ALIGNMENT_CENTER;
                break;
            // Both end alignments map to right without checking layout direction, so a
            // right-to-left view still reports right.
            case View.TEXT_ALIGNMENT_TEXT_END:
            case View.TEXT_ALIGNMENT_VIEW_END:
                alignment = ALIGNMENT_RIGHT;
                break;
            case View.TEXT_ALIGNMENT_GRAVITY:
                // Only the horizontal bits of the gravity are matched, so vertical bits added to
                // it do not change the result.
                switch (textView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                    // Both horizontal centring and full centring resolve to center.
                    case Gravity.CENTER_HORIZONTAL:
                    case Gravity.CENTER:
                        alignment = ALIGNMENT_CENTER;
                        break;
                    case Gravity.RIGHT:
                    case Gravity.END:
                        alignment = ALIGNMENT_RIGHT;
                        break;
                    // A gravity with no horizontal bits also ends here; for example, plain TOP
                    // masks to 0 and reads as left.
                    case Gravity.LEFT:
                    case Gravity.START:
                    default:
                        alignment = ALIGNMENT_LEFT;
                        break;
                }
                break;
            // INHERIT, TEXT_START, VIEW_START and any unlisted value all yield left.
            case View.TEXT_ALIGNMENT_INHERIT:
            default:
                alignment = ALIGNMENT_LEFT;
                break;
        }
        return alignment;
    }

    public String getAlignment() {
        return alignment;
    }

    /**
     * Returns a primitive, so color must already be set, for example by populateFromTextView;
     * otherwise unboxing throws a NullPointerException.
     */
    public int getColor() {
        return color;
    }

    public Rect getBounds() {
        return loc;
    }

    public Integer getNumberOfLines() {
        return numberOfLines;
    }

    @ExposedApi
    public String getSelector() {
        return selector;
    }


    @ExposedApi
    public void setId(String id) {
        this.id = id;
    }

    @ExposedApi
    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    @ExposedApi
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns this for chaining; passing null clears the transformation and turns isRender off.
     */
    public ViewElementInfo setTransformation(String transformation) {
        this.isRender = transformation != null;
        this.transformation = transformation;
        return this;
    }

    public void setAccLabel(String accLabel) {
        this.accLabel = accLabel;
    }

    public void setEncryptedText(String encryptedText) {
        this.encryptedText = encryptedText;
    }

    public String getViewId() {
        return viewId;
    }

    public Integer getSize() {
        return size;
    }

    public String getTransformation() {
        return transformation;
    }

    public boolean isRender() {
        return isRender;
    }

    public String getText() {
        return text;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isTextView(){
        return isTextView;
    }

    /**
     * Builds the full record, leaving out only selector and isTextView. hint is written under both
     * "hint" and "placeholder", and encryptedText, when present, stands in for text.
     */
    @Override
    public JSONObject toJson() {
        JsonData json = new JsonData();
        JsonUtils.put(json, "color", JsonUtils.formatColor(color));
        JsonUtils.put(json, "numberOfLines", numberOfLines);
        JsonUtils.put(json, "size", size);
        JsonUtils.put(json, "text", encryptedText == null ? text : encryptedText);
        JsonUtils.put(json, "loc", JsonUtils.formatRect(loc));
        JsonUtils.put(json, "alignment", alignment);
        JsonUtils.put(json, "transformation", transformation);
        JsonUtils.put(json, "isRender", Boolean.valueOf(isRender));
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "viewId", viewId);
        JsonUtils.put(json, "accLabel", accLabel);
        JsonUtils.put(json, "className", className);
        JsonUtils.put(json, "tooltip", tooltip);
        JsonUtils.put(json, "hint", hint);
        JsonUtils.put(json, "placeholder", hint);
        JsonUtils.put(json, "inputType", inputType);
        JsonUtils.put(json, "tag", tag);
        JsonUtils.put(json, "isClickable", Boolean.valueOf(isClickable));
        return json;
    }

    /**
     * The smallest subset: the viewId and the formatted bounds.
     */
    public JSONObject toLocationJson() {
        JsonData location = new JsonData();
        JsonUtils.put(location, "viewId", viewId);
        JsonUtils.put(location, "loc", JsonUtils.formatRect(loc));
        return location;
    }

    /**
     * Identity subset without text, styling or isClickable; here the bounds go under "rect" rather
     * than "loc".
     */
    public JSONObject toDetailsJson() {
        JsonData details = new JsonData();
        JsonUtils.put(details, "id", id);
        JsonUtils.put(details, "viewId", viewId);
        JsonUtils.put(details, "accLabel", accLabel);
        JsonUtils.put(details, "className", className);
        JsonUtils.put(details, "tooltip", tooltip);
        JsonUtils.put(details, "hint", hint);
        JsonUtils.put(details, "placeholder", hint);
        JsonUtils.put(details, "inputType", inputType);
        JsonUtils.put(details, "rect", JsonUtils.formatRect(loc));
        JsonUtils.put(details, "tag", tag);
        return details;
    }

    /**
     * Styling subset, written with the same keys and value choices as the matching entries in
     * toJson.
     */
    public JSONObject toRenderJson() {
        JsonData render = new JsonData();
        JsonUtils.put(render, "color", JsonUtils.formatColor(color));
        JsonUtils.put(render, "numberOfLines", numberOfLines);
        JsonUtils.put(render, "size", size);
        JsonUtils.put(render, "text", encryptedText == null ? text : encryptedText);
        JsonUtils.put(render, "loc", JsonUtils.formatRect(loc));
        JsonUtils.put(render, "alignment", alignment);
        JsonUtils.put(render, "transformation", transformation);
        JsonUtils.put(render, "isRender", Boolean.valueOf(isRender));
        return render;
    }


    /**
     * encryptedText and the nullable styling values pass through JsonUtils.describe. The other
     * fields are concatenated directly, so a null among them prints as null.
     */
    @Override
    public String toString() {
        return "ViewElementInfo{" +
                "text='" + text + '\'' +
                ", encryptedText='" + JsonUtils.describe(encryptedText) + '\'' +
                ", color=" + JsonUtils.describe(color) +
                ", numberOfLines=" + JsonUtils.describe(numberOfLines) +
                ", size=" + JsonUtils.describe(size) +
                ", loc=" + JsonUtils.describe(loc) +
                ", alignment='" + JsonUtils.describe(alignment) + '\'' +
                ", transformation='" + JsonUtils.describe(transformation) + '\'' +
                ", id='" + id + '\'' +
                ", selector='" + selector + '\'' +
                ", viewId='" + viewId + '\'' +
                ", accLabel='" + accLabel + '\'' +
                ", className='" + className + '\'' +
                ", hint='" + tooltip + '\'' +
                ", placeholder='" + hint + '\'' +
                ", inputType='" + inputType + '\'' +
                ", tag='" + tag + '\'' +
                ", isClickable='" + isClickable + '\'' +
                '}';
    }

    /**
     * Compares every field except isTextView. The exact class check means a subclass instance
     * never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewElementInfo that = (ViewElementInfo) o;

        if (isRender != that.isRender) return false;
        if (isClickable != that.isClickable) return false;
        if (!EqualsUtils.areEqual(text, that.text)) return false;
        if (!EqualsUtils.areEqual(encryptedText, that.encryptedText)) return false;
        if (!EqualsUtils.areEqual(color, that.color)) return false;
        if (!EqualsUtils.areEqual(numberOfLines, that.numberOfLines)) return false;
        if (!EqualsUtils.areEqual(size, that.size)) return false;
        if (!EqualsUtils.areEqual(loc, that.loc)) return false;
        if (!EqualsUtils.areEqual(alignment, that.alignment)) return false;
        if (!EqualsUtils.areEqual(id, that.id)) return false;
        if (!EqualsUtils.areEqual(selector, that.selector)) return false;
        if (!EqualsUtils.areEqual(viewId, that.viewId)) return false;
        if (!EqualsUtils.areEqual(accLabel, that.accLabel)) return false;
        if (!EqualsUtils.areEqual(className, that.className)) return false;
        if (!EqualsUtils.areEqual(tooltip, that.tooltip)) return false;
        if (!EqualsUtils.areEqual(hint, that.hint)) return false;
        if (!EqualsUtils.areEqual(inputType, that.inputType)) return false;
        if (!EqualsUtils.areEqual(tag, that.tag)) return false;
        return EqualsUtils.areEqual(transformation, that.transformation);
    }

    /**
     * Covers the same nineteen fields as equals, in a different order. Each step multiplies by 31
     * and adds the field's hash, or 0 for null; for example, text "a" alone starts the result at
     * 97.
     */
    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (encryptedText != null ? encryptedText.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (numberOfLines != null ? numberOfLines.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + (loc != null ? loc.hashCode() : 0);
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        result = 31 * result + (transformation != null ? transformation.hashCode() : 0);
        result = 31 * result + (isRender ? 1 : 0);
        result = 31 * result + (isClickable ? 1 : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (selector != null ? selector.hashCode() : 0);
        result = 31 * result + (viewId != null ? viewId.hashCode() : 0);
        result = 31 * result + (accLabel != null ? accLabel.hashCode() : 0);
        result = 31 * result + (className != null ? className.hashCode() : 0);
        result = 31 * result + (tooltip != null ? tooltip.hashCode() : 0);
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        result = 31 * result + (inputType != null ? inputType.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
