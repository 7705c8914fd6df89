package com.zallevia.goldentime

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zallevia.goldentime.ui.main.ScratchAdapter

class LuckyDiscardDialog(context: Context) : Dialog(context, R.style.LuckyDialog) {

    var adAction: () -> Unit = {}
    var discardAction: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsReporter.trackBasicEvent("ScratchDiscard")
        setContentView(R.layout.dialog_discard_confirm)
        // Once the limit is reached, the discard button is hidden and only the ad path remains.
        val usedChances = ScratchAdapter.getDiscardCount()
        if (usedChances >= ScratchAdapter.DISCARD_LIMIT) {
            findViewById<TextView>(R.id.discardButton)!!.visibility = View.GONE
        } else {
            // The format arguments are the used count and the limit.
            findViewById<TextView>(R.id.discardButton)!!
                .text = context.getString(R.string.use_a_chance, usedChances, ScratchAdapter.DISCARD_LIMIT)
        }
        findViewById<TextView>(R.id.adButton)!!.setOnClickListener {
            // The dialog is dismissed before the action runs, so the action may open another
            // dialog.
            dismiss()
            adAction()
        }
        findViewById<TextView>(R.id.discardButton)!!.setOnClickListener {
            dismiss()
            discardAction()
        }
    }
}
