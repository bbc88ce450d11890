/*
 * Backs several unrelated roles with the same two fields: building an alert dialog from
 * DialogParams, keeping a duplicate-free growable list of longs, filling an int-keyed entry map,
 * forwarding timing calls to a TimedSpec, and handling a click with a bottom sheet behavior. Each
 * method casts data to the type its role needs, so calling a method on an instance built for
 * another role throws ClassCastException. The int is likewise reused as the dialog theme value,
 * the list length, or the value handed to the behavior.
 */
package dialog

import actions.LoadProductCoroutine
import alert.AppAlertDialog
import alert.ChoiceItemAdapter
import alert.DialogParams
import alert.ItemClickForwarder
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertController.RecycleListView
import app.flow.ContinuationState
import app.flow.FloatKeyEntry
import app.flow.RecognitionResult
import app.flow.TimeValue
import app.flow.TimestampSelector
import app.flow.TimingCurve
import collection.IntEntryMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import playcore.TimedSpec

/**
 * Holds an int and an object whose meaning depends on the constructor used:
 * a dialog parameter set, a long array with its used length, an int-keyed map,
 * a timed spec, or a bottom sheet behavior with a target state.
 */
class DialogBuilder : LoadProductCoroutine, TimestampSelector {
    @JvmField
    var data: Any? = null
    @JvmField
    var size: Int = 0

    constructor(size: Int, data: Any?) {
        this.data = data
        this.size = size
    }

    /**
     * Resolves a theme from the context with 0 as the requested value, then builds DialogParams
     * through the (context, size) constructor.
     */
    constructor(context: Context) : this(context, AppAlertDialog.resolveTheme(context, 0))

    constructor() {
        this.size = 300
        this.data = IntEntryMap()
    }

    /**
     * The int is passed to resolveTheme and kept in size, and buildDialog later hands it to the
     * AppAlertDialog constructor; the resolved theme wraps the context stored in DialogParams.
     */
    constructor(context: Context, size: Int) : this(size, DialogParams(ContextThemeWrapper(context, AppAlertDialog.resolveTheme(context, size))))

    constructor(size: Int, c: TimingCurve) {
        this.size = size
        // Wraps the curve and size in a ContinuationState inside the TimedSpec that forward and
        // forwardAlt delegate to.
        this.data = TimedSpec(ContinuationState(size, c))
    }

    constructor(i: Int)

    override fun getStatus(): Int {
        return 0
    }

    override fun onClick(view: View): Boolean {
        (data as BottomSheetBehavior<*>).E(size)
        return true
    }

    override fun forward(k: Long, v: TimeValue, t: TimeValue, m: TimeValue): TimeValue {
        return (data as TimedSpec).forward(k, v, t, m)
    }

    override fun forwardAlt(k: Long, v: TimeValue, t: TimeValue, m: TimeValue): TimeValue {
        return (data as TimedSpec).forwardAlt(k, v, t, m)
    }

    /** Appends [item] to the long array unless it is already present, growing the array when full. */
    fun add(item: Long) {
        // Duplicates are ignored: contains scans the used slots first, so adding an existing value
        // leaves the array and size unchanged.
        if (!contains(item)) {
            var capacity = size
            var currentArray = data as LongArray
            if (capacity >= currentArray.size) {
                // Grows to at least one more slot, usually double: with size 2 and length 2 the
                // array becomes length 4, item goes to index 2 and size becomes 3.
                currentArray = currentArray.copyOf(Math.max(capacity + 1, currentArray.size * 2))
                data = currentArray
            }
            currentArray[capacity] = item
            if (capacity >= size) {
                size = capacity + 1
            }
        }
    }

    fun putEntry(k: Float?, v: Int): FloatKeyEntry {
        val defaultAction = RecognitionResult.DEFAULT
        // Every new entry starts with RecognitionResult.DEFAULT and is stored under v in the map;
        // the same instance is returned to the caller.
        val entry = FloatKeyEntry(k, defaultAction)
        (data as IntEntryMap).put(v, entry)
        return entry
    }

    override fun getSize(): Int {
        return size
    }

    fun contains(item: Long): Boolean {
        val c = size
        // Only the first size slots count, so values past size, such as the one remove leaves
        // behind, are never matched.
        for (i in 0..<c) {
            val array = data as LongArray
            if (array[i] == item) {
                return true
            }
        }
        return false
    }

    fun buildDialog(): AppAlertDialog {
        val builder = data as DialogParams
        val dialog = AppAlertDialog(builder.context, size)
        val customTitle = builder.customTitleView
        val controller = dialog.controller
        // A custom title view takes precedence; the title text and icon are applied only when no
        // custom title is set.
        if (customTitle != null) {
            controller.customTitleView = customTitle
        } else {
            val title = builder.title
            if (title != null) {
                controller.title = title
                val titleView = controller.titleView
                if (titleView != null) {
                    titleView.setText(title)
                }
            }
            val icon = builder.icon
            if (icon != null) {
                controller.icon = icon
                val iconView = controller.iconView
                if (iconView != null) {
                    // 0 is View.VISIBLE, so the icon view is shown only once an icon is set.
                    iconView.setVisibility(0)
                    iconView.setImageDrawable(icon)
                }
            }
        }
        val message = builder.message
        if (message != null) {
            controller.message = message
            val messageView = controller.messageView
            if (messageView != null) {
                messageView.setText(message)
            }
        }
        val positiveText = builder.positiveButtonText
        if (positiveText != null) {
            // -1, -2 and -3 are the DialogInterface positive, negative and neutral button ids;
            // each button is added only when its text is set.
            controller.setButton(-1, positiveText, builder.positiveButtonListener)
        }
        val negativeText = builder.negativeButtonText
        if (negativeText != null) {
            controller.setButton(-2, negativeText, builder.negativeButtonListener)
        }
        val neutralText = builder.neutralButtonText
        if (neutralText != null) {
            controller.setButton(-3, neutralText, builder.neutralButtonListener)
        }
        if (builder.adapter != null) {
            val recycleListView = builder.inflater.inflate(controller.listLayout, null) as RecycleListView
            val layoutId = if (builder.isSingleChoice) controller.singleChoiceItemLayout else controller.listItemLayout
            val arrayAdapter: ListAdapter? = builder.adapter
            controller.adapter = arrayAdapter ?: ChoiceItemAdapter(builder.context, layoutId, android.R.id.text1, null)
            controller.checkedItem = builder.checkedItem
            if (builder.onClickListener != null) {
                recycleListView.setOnItemClickListener(ItemClickForwarder(builder, controller))
            }
            if (builder.isSingleChoice) {
                // Choice mode 1 is ListView.CHOICE_MODE_SINGLE, matching the single-choice item
                // layout picked above.
                recycleListView.setChoiceMode(1)
            }
            controller.listView = recycleListView
        }
        // The dialog is always cancelable, including by touching outside it, and the cancel and
        // dismiss listeners are set even when they are null.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(builder.onCancelListener)
        dialog.setOnDismissListener(builder.onDismissListener)
        val keyListener = builder.onKeyListener
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener)
        }
        return dialog
    }

    /** Removes the first occurrence of [item], shifting the following entries left. */
    fun remove(item: Long) {
        val c = size
        // Shifts the entries after the match left by one: with [5, 7, 9] and size 3, removing 7
        // leaves [5, 9] in use and size 2. An absent value changes nothing.
        for (i in 0..<c) {
            val array = data as LongArray
            if (item == array[i]) {
                var capacity = size - 1
                for (j in i..<capacity) {
                    array[j] = array[j + 1]
                }
                this.size = capacity
                return
            }
        }
    }
}
