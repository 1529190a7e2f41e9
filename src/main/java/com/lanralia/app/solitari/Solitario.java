/*
 * A single game in the catalogue: its string resource id, display name, normalised resource name,
 * label, the activity that plays it, a game type and a deck type. SolitariManager creates each
 * instance and sets the name fields after construction. The class can travel in a Parcel or by
 * Java serialisation, and two instances are equal when their resource ids match.
 */
package com.lanralia.app.solitari;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanralia.app.solitari.v4.SolitarioV4Activity;

import java.io.Serializable;

public class Solitario implements Parcelable, Serializable {

    /**
     * Used by Android to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<Solitario> CREATOR = new Parcelable.Creator<Solitario>() {
        public Solitario createFromParcel(Parcel in) {
            return new Solitario(in);
        }

        public Solitario[] newArray(int size) {
            return new Solitario[size];
        }
    };

    public static final int TYPE_SOLITAIRE = 22;
    public static final int TYPE_MINIGAME = 23;

    public static final int CARD_TYPE_ITALIAN = 20;
    public static final int CARD_TYPE_FRENCH = 21;

    final int resId;
    private String nomiRisorsa;
    private String nome;
    private String label;
    private Class<? extends SolitarioV4Activity> activityClass;
    final int type;
    final int cardType;

    Solitario(int resId, Class<? extends SolitarioV4Activity>  activityClass, int type, int cardType) {
        this.resId = resId;
        this.activityClass = activityClass;
        this.type = type;
        this.cardType = cardType;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other breaks every rebuild. Only the name is sent, and the resource name and label are
     * derived again from it, so the label depends on SolitariManager's static label map already
     * being loaded in this process.
     */
    private Solitario(Parcel in) {
        resId = in.readInt();
        nome = in.readString();
        nomiRisorsa = SolitariManager.nomeSolitario2NomiRisorsa(nome);
        label = SolitariManager.nomeSolitario2Label(nomiRisorsa);
        activityClass = (Class<? extends SolitarioV4Activity>) in.readSerializable();
        type = in.readInt();
        cardType = in.readInt();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNomiRisorsa(String nomeRisorsa) {
        this.nomiRisorsa = nomeRisorsa;
    }

    public String getNomiRisorsa() {
        return nomiRisorsa;
    }

    public int getType() {
        return type;
    }

    public int getCardType() {
        return cardType;
    }

    public void setActivityClass(Class<? extends SolitarioV4Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<? extends SolitarioV4Activity> getActivityClass() {
        return activityClass;
    }

    public int describeContents() {
        return 0;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Final and always true, so every catalogue entry counts as playable.
     */
    public final boolean isGiocabile() {
        return true;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(resId);
        out.writeString(nome);
        out.writeSerializable(activityClass);
        out.writeInt(type);
        out.writeInt(cardType);
    }

    /**
     * Only the resource id counts, matching hashCode, so two copies of one game, such as one
     * rebuilt from a Parcel, are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Solitario)) {
            return false;
        }
        Solitario s = (Solitario) o;
        return s.resId == this.resId;
    }

    public int hashCode() {
        return resId;
    }

}
