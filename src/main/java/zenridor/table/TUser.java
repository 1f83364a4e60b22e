package zenridor.table;

import java.io.Serializable;
import java.sql.Date;
import java.util.Set;

/**
 * User record. Only this class in the package is Serializable, so its fields, including role and
 * usersetting, travel with it.
 */
public class TUser implements Serializable {
    private Long id;
    /**
     * Copied as is by clone, so a clone holds the same password value.
     */
    private String userpassword;
    private String email;
    private String forgetquestion;
    private String forgetanswer;
    private String truename;
    private String address;
    /**
     * Copied by clone along with the other string fields.
     */
    private String cookielogin;
    private Boolean sex;
    private Date birthday;
    private TRole role;
    /**
     * regtime and lastlogintime are Longs, not dates, like TMessage.sendtime.
     */
    private Long regtime;
    private Long lastlogintime;
    private TUsersetting usersetting;

    public TUser() {
    }

    /**
     * Builds a user with only the id set, with every other field and all three sets null.
     */
    public TUser(Long id) {
        this.id = id;
    }
    /**
     * These sets have no initial value and clone does not copy them, so they may be null.
     */
    private Set<TExlink> exlinkSet;
    private Set<TMessage> sendMessageSet;
    private Set<TMessage> receiveMessageSet;

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return the birthday
     */
    public Date getBirthday() {
        return birthday;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return the forgetanswer
     */
    public String getForgetanswer() {
        return forgetanswer;
    }

    /**
     * @return the forgetquestion
     */
    public String getForgetquestion() {
        return forgetquestion;
    }

    /**
     * @return the sex
     */
    public Boolean getSex() {
        return sex;
    }

    /**
     * @return the truename
     */
    public String getTruename() {
        return truename;
    }

    /**
     * @return the userpassword
     */
    public String getUserpassword() {
        return userpassword;
    }

    /**
     * @return the role
     */
    public TRole getRole() {
        return role;
    }

    /**
     * @return the lastlogintime
     */
    public Long getLastlogintime() {
        return lastlogintime;
    }

    /**
     * @return the regtime
     */
    public Long getRegtime() {
        return regtime;
    }

    /**
     * @return the cookielogin
     */
    public String getCookielogin() {
        return cookielogin;
    }

    /**
     * @return the usersetting
     */
    public TUsersetting getUsersetting() {
        return usersetting;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the exlinkSet
     */
    public Set getExlinkSet() {
        return exlinkSet;
    }

    /**
     * @return the receiveMessageSet
     */
    public Set getReceiveMessageSet() {
        return receiveMessageSet;
    }

    /**
     * @return the sendMessageSet
     */
    public Set getSendMessageSet() {
        return sendMessageSet;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @param birthday the birthday to set
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param forgetanswer the forgetanswer to set
     */
    public void setForgetanswer(String forgetanswer) {
        this.forgetanswer = forgetanswer;
    }

    /**
     * @param forgetquestion the forgetquestion to set
     */
    public void setForgetquestion(String forgetquestion) {
        this.forgetquestion = forgetquestion;
    }

    /**
     * @param sex the sex to set
     */
    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    /**
     * @param truename the truename to set
     */
    public void setTruename(String truename) {
        this.truename = truename;
    }

    /**
     * @param userpassword the userpassword to set
     */
    public void setUserpassword(String userpassword) {
        this.userpassword = userpassword;
    }

    /**
     * @param role the role to set
     */
    public void setRole(TRole role) {
        this.role = role;
    }

    /**
     * @param regtime the regtime to set
     */
    public void setRegtime(Long regtime) {
        this.regtime = regtime;
    }

    /**
     * @param lastlogintime the lastlogintime to set
     */
    public void setLastlogintime(Long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    /**
     * @param cookielogin the cookielogin to set
     */
    public void setCookielogin(String cookielogin) {
        this.cookielogin = cookielogin;
    }

    /**
     * @param usersetting the usersetting to set
     */
    public void setUsersetting(TUsersetting usersetting) {
        this.usersetting = usersetting;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param exlinkSet the exlinkSet to set
     */
    public void setExlinkSet(Set exlinkSet) {
        this.exlinkSet = exlinkSet;
    }

    /**
     * @param receiveMessageSet the receiveMessageSet to set
     */
    public void setReceiveMessageSet(Set receiveMessageSet) {
        this.receiveMessageSet = receiveMessageSet;
    }

    /**
     * @param sendMessageSet the sendMessageSet to set
     */
    public void setSendMessageSet(Set sendMessageSet) {
        this.sendMessageSet = sendMessageSet;
    }

    /**
     * Copies the scalar fields and clones role and usersetting; the exlink and message sets are
     * left null on the copy.
     */
    @Override
    public TUser clone() {
        TUser newTuser = new TUser();
        newTuser.setId(this.id);
        newTuser.setUserpassword(this.userpassword);
        newTuser.setEmail(this.email);
        newTuser.setForgetquestion(this.forgetquestion);
        newTuser.setForgetanswer(this.forgetanswer);
        newTuser.setTruename(this.truename);
        newTuser.setAddress(this.address);
        newTuser.setCookielogin(this.cookielogin);
        newTuser.setSex(this.sex);
        newTuser.setBirthday(this.birthday);
        newTuser.setRegtime(this.regtime);
        newTuser.setLastlogintime(this.lastlogintime);
        if (this.role != null) {
            // Cloned, not shared, so changing the copy's role leaves the original alone.
            newTuser.setRole(this.role.clone());
        }
        if (this.usersetting != null) {
            TUsersetting newTUsersetting = this.usersetting.clone();
            // Points the cloned setting back at the new user, not the original, so the copy's
            // graph does not lead back into the source object.
            newTUsersetting.setUser(newTuser);
            newTuser.setUsersetting(newTUsersetting);
        }
        return newTuser;
    }
}
