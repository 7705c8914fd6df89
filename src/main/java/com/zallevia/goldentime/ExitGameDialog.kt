/*
 * A full-screen dialog that shows a coin amount and offers two choices, each handed to a caller's
 * callback. onCreate sets up the window and layout. showRewardDialog calls show() first, so
 * onCreate has run and the views exist before it looks them up.
 */
package com.zallevia.goldentime

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

class ExitGameDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            window.setDimAmount(0.7f)
        }
        setContentView(R.layout.layout_exit_game_pop)
        // Back presses and outside taps cannot close it, so only the buttons act.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun showRewardDialog(coin: Int, freeCallBack: () -> Unit, intAdCallBack : () -> Unit) {
        show()
        findViewById<TextView>(R.id.coin_text_view)!!.text = coin.toString()
        // Neither button dismisses the dialog; closing it is left to the callbacks.
        findViewById<LinearLayout>(R.id.freeButton)!!.setOnClickListener {
            freeCallBack()
        }
        findViewById<TextView>(R.id.intAdButton)!!.setOnClickListener {
            intAdCallBack()
        }
    }
}
