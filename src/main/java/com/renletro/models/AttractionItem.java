/*
 * Extends a sight-see item with attraction details: level, opening time, evaluation, an intro
 * text, and five intro sections kept in the inherited mIntros list. parse lets the parent read its
 * fields first, then fills these. getType and getSightType both report the attraction kind.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ESightSeeType;
import com.renletro.enums.RowType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttractionItem extends SightSeeItem implements Serializable {
    protected String mLevel;
    protected String mIntro;
    protected String mOpenTime;
    protected String mEvaluation;

    public RowType getType() {
        return RowType.ATTRACTION;
    }

    protected ESightSeeType getSightType() {
        return ESightSeeType.ATTRACTION;
    }

    /**
     * super.parse receives obj even when it is null; this method reads obj only after its own null
     * check.
     */
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj != null) {
            try {
                if (obj.has("spotLevel")){
                    mLevel = obj.getString("spotLevel");
                }
                if (obj.has("openTime")) {
                    mOpenTime = obj.getString("openTime");
                }
                if (obj.has("evaluation")) {
                    mEvaluation = obj.getString("evaluation");
                }
                // mIntros is cleared and then refilled in the order intro, intro1 through intro4,
                // so index i matches section i. A missing key puts the placeholder 暂无 in its slot.
                // For example, an object with only intro and intro2 yields [intro, 暂无, intro2, 暂无,
                // 暂无].
                this.mIntros.clear();
                if(obj.has("intro")) {
                    // Only the intro key also sets mIntro. When it is absent, getIntro returns the
                    // earlier value or null even though the list holds the placeholder.
                    this.mIntro = obj.getString("intro");
                    this.mIntros.add(obj.getString("intro"));
                }else{
                    this.mIntros.add("暂无");
                }
                if(obj.has("intro1")) {
                    this.mIntros.add(obj.getString("intro1"));
                }else{
                    this.mIntros.add("暂无");
                }
                if(obj.has("intro2")) {
                    this.mIntros.add(obj.getString("intro2"));
                }else{
                    this.mIntros.add("暂无");
                }
                if(obj.has("intro3")) {
                    this.mIntros.add(obj.getString("intro3"));
                }else{
                    this.mIntros.add("暂无");
                }
                if(obj.has("intro4")) {
                    this.mIntros.add(obj.getString("intro4"));
                }else{
                    this.mIntros.add("暂无");
                }
            } catch (JSONException e) {
                // If a value is mistyped partway through, the list keeps only the entries added
                // before it, which can be fewer than five.
                Log.e("YouTu", "AttractionItem::Parse() -> " + e.toString());
            }
        }
    }

    public String getLevel() {
        return mLevel;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        mIntro = intro;
    }

    public String getOpenTime() {
        return mOpenTime;
    }

    public void setOpenTime(String openTime){
        mOpenTime = openTime;
    }

    public String getEvaluation() {
        return mEvaluation;
    }

    public void setEvaluation(String evaluation) {
        mEvaluation = evaluation;
    }
}
