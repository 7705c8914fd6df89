/*
 * A game's string id paired with an int version, both unset until assigned.
 */
package com.zallevia.goldentime.common.bean;

public class GameInfo {

    public int version;
    public String game_id;

}
