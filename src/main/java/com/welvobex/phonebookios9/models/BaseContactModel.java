/*
 * Holds one contact's id, name, phone number, phone-type label, avatar bitmap, avatar path and
 * my-info flag, and passes them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position. CREATOR routes unparcelling through that constructor.
 */
package com.welvobex.phonebookios9.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseContactModel implements Parcelable {

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls of the given size.
     */
    public static final Creator<BaseContactModel> CREATOR = new Creator<BaseContactModel>() {
        @Override
        public BaseContactModel createFromParcel(Parcel in) {
            return new BaseContactModel(in);
        }

        @Override
        public BaseContactModel[] newArray(int size) {
            return new BaseContactModel[size];
        }
    };
    private String mContactId;
    private String mName;
    private String mPhoneNumber;
    private String mTypePhone;
    private Bitmap mAvatar;
    private String mAvatarPath;
    private boolean mMyInfo;


    public BaseContactModel() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, so adding or moving a field
     * on one side only would shift every later read.
     */
    protected BaseContactModel(Parcel in) {
        mContactId = in.readString();
        mName = in.readString();
        mPhoneNumber = in.readString();
        mTypePhone = in.readString();
        mAvatar = in.readParcelable(Bitmap.class.getClassLoader());
        mAvatarPath = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        mMyInfo = in.readByte() != 0;
    }

    public boolean isMyInfo() {
        return mMyInfo;
    }

    public void setMyInfo(boolean myInfo) {
        mMyInfo = myInfo;
    }

    /**
     * Copies five of the seven fields, so the avatar path and the my-info flag stay null and
     * false. The Bitmap reference is shared with the source, so both models point at the same
     * image.
     */
    public BaseContactModel(BaseContactModel baseContactModel) {
        this.mContactId = baseContactModel.getContactId();
        this.mName = baseContactModel.getName();
        this.mPhoneNumber = baseContactModel.getPhoneNumber();
        this.mTypePhone = baseContactModel.getTypePhone();
        this.mAvatar = baseContactModel.getAvatar();
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getTypePhone() {
        return mTypePhone;
    }

    public void setTypePhone(String typePhone) {
        mTypePhone = typePhone;
    }

    public Bitmap getAvatar() {
        return mAvatar;
    }

    public void setAvatar(Bitmap avatar) {
        mAvatar = avatar;
    }

    public String getAvatarPath() {
        return mAvatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        mAvatarPath = avatarPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContactId);
        dest.writeString(mName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mTypePhone);
        dest.writeParcelable(mAvatar, flags);
        dest.writeString(mAvatarPath);
        dest.writeByte((byte) (mMyInfo ? 1 : 0));
    }
}
