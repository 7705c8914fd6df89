/*
 * Holds the shard data returned by shardList: tasks keyed by string and a fixed eight-slot raffle
 * array. Nested types describe each task's prize and the single Reward that shardDone and
 * shardReward return.
 */
package com.zallevia.goldentime.common.bean;

import java.util.HashMap;
import java.util.Map;

public class ShardBean {

    public Map<String, TaskItem> task = new HashMap<>();

    /**
     * Created with eight slots, each null until filled, so readers must null-check entries.
     */
    public Raffle[] raffle = new Raffle[8];


    public static class TaskItem {
        public String name;
        public boolean finished;
        public boolean rewarded;
        public int count;
        public int max;
        public String game;
        public Prize prize = new Prize();
    }

    public static class Prize {
        public String type;
        /**
         * Starts as an empty array rather than null, so iteration works when no values are set.
         */
        public int[] values = {};
    }

    public static class Raffle {
        public String type;
        public int value;
    }

    public static class Reward {
        public String reward_type;
        public int reward_value;
        public int reward_index;

        @Override
        public String toString() {
            return "Reward{" +
                    "reward_type='" + reward_type + '\'' +
                    ", reward_value=" + reward_value +
                    ", reward_index=" + reward_index +
                    '}';
        }
    }
}
