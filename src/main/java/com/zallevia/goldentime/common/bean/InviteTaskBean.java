/*
 * Serializable record of one invitee: a user id, an avatar string, a time value and a list of
 * InviteTask entries. The nested InviteTask holds a task id, a sub-task id, a status and a long
 * reward amount, shaped like the sample above the list field. Only getTask_list adds logic,
 * turning a missing list into an empty one.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteTaskBean implements Serializable {

    private int user_id;
    private String facebook_avatar;
    private long time;
    /**
     * task_id : 9000
     * task_sub_id : 9001
     * status : 0
     * reward_amount : 10000
     */

    private List<InviteTask>  task_list;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFacebook_avatar() {
        return facebook_avatar;
    }

    public void setFacebook_avatar(String facebook_avatar) {
        this.facebook_avatar = facebook_avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<InviteTask> getTask_list() {
        // The new list is stored in the field, so later calls return the same instance, and
        // anything a caller adds to it stays in this bean.
        if(task_list == null){ // 这里可能为空，所以返回空列表，防止空指针
            task_list = new ArrayList<>();
        }
        return task_list;
    }

    public void setTask_list(List<InviteTask> task_list) {
        this.task_list = task_list;
    }

    /**
     * Must be Serializable because the outer class serializes its task_list. Java serialization
     * fails on a list element that is not Serializable.
     */
    public static class InviteTask implements Serializable {
        private int task_id;
        private int task_sub_id;
        private int status;
        private long reward_amount;

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getTask_sub_id() {
            return task_sub_id;
        }

        public void setTask_sub_id(int task_sub_id) {
            this.task_sub_id = task_sub_id;
        }

        public long getReward_amount() {
            return reward_amount;
        }

        public void setReward_amount(long reward_amount) {
            this.reward_amount = reward_amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
