/*
 * Maps each game type to a lowercase flag name; @Keep preserves the names under shrinking.
 */
package com.zallevia.goldentime.strategy

import androidx.annotation.Keep

@Keep
enum class GameType(var flagName: String) {
    LOTTO("lotto"),
    WHEEL("wheel"),
    KNIFE("knife"),
    PRIZE("prize"),
    NONE("none");
}
