/*
 * Serializable holder for invitation data: two int counters, an invite code, two reward amounts
 * kept as strings, and a list of per-invitee task records. Most accessors drop the underscores
 * from the field names, so getInvitereward reads invite_reward. Code that maps by accessor name
 * therefore sees different names than code that maps by field.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.List;

public class InviteBean implements Serializable {

    /**
     * invited : 0
     * invite_reward : 100000
     * reward_cash : 20000
     * invite_code : 735846
     * invite_num : 64
     */

    private int invited;
    private String invite_reward;
    private String reward_cash;
    private String invite_code;
    private int invite_num;

    /**
     * Stays null until set. Unlike InviteTaskBean.getTask_list, getInvite_task_list does not swap
     * null for an empty list.
     */
    private List<InviteTaskBean> invite_task_list;



    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public String getInvitereward() {
        return invite_reward;
    }

    public void setInvitereward(String invitereward) {
        this.invite_reward = invitereward;
    }

    public String getRewardcash() {
        return reward_cash;
    }

    public void setRewardcash(String rewardcash) {
        this.reward_cash = rewardcash;
    }

    public String getInvitecode() {
        return invite_code;
    }

    public void setInvitecode(String invitecode) {
        this.invite_code = invitecode;
    }

    public int getInvitenum() {
        return invite_num;
    }

    public void setInvitenum(int invitenum) {
        this.invite_num = invitenum;
    }

    public List<InviteTaskBean> getInvite_task_list() {
        return invite_task_list;
    }

    public void setInvite_task_list(List<InviteTaskBean> invite_task_list) {
        this.invite_task_list = invite_task_list;
    }

}
