/*
 * Parcelable user record in which every field is a nullable string. The constructors fill only the
 * identity and contact fields, and the rest are set through setters. Parcel reading and writing
 * cover all twelve fields in the same fixed order, which is the invariant to keep when fields
 * change.
 */
package com.mineza.xiaoyue.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息（好友、联系人、登录用户）。字段均为字符串：sex "1" 男 / "2" 女；
 * relationship friend|registered|unregistered|applied；status init|added|rejected。
 */
public class User implements Parcelable {
    private String uid;
    private String id;
    private String nickname;
    private String name;
    private String avatar;
    private String mobile;
    private String remark;
    private String sex;
    private String birthday;
    private String sign;
    private String relationship;
    private String status;

    public User() {
    }

    /**
     * Creates a user with only uid set; every other field stays null.
     */
    public User(String uid) {
        this.uid = uid;
    }

    public User(String uid, String nickname, String avatar, String mobile) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public User(String uid, String nickname, String avatar, String mobile, String remark) {
        // Delegates to the four-argument constructor, so remark is the only extra field set.
        this(uid, nickname, avatar, mobile);
        this.remark = remark;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel has no field names, so
     * reordering either side, or adding a field to only one side, shifts every later value into
     * the wrong field.
     */
    protected User(Parcel in) {
        uid = in.readString();
        id = in.readString();
        nickname = in.readString();
        name = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        remark = in.readString();
        sex = in.readString();
        birthday = in.readString();
        sign = in.readString();
        relationship = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, uid first and status last.
        dest.writeString(uid);
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeString(remark);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(sign);
        dest.writeString(relationship);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild User instances from a Parcel,
     * so it must stay public static final.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable array contract
            // expects.
            return new User[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Only uid, nickname, mobile and remark are printed; the other fields are omitted.
        return "User(uid=" + uid + ", nickname=" + nickname + ", mobile=" + mobile + ", remark=" + remark + ")";
    }
}
