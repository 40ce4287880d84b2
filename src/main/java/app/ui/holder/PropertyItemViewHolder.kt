/*
 * Shows one PropertyItem as type, key and value text views plus a remove control, all of which
 * send clicks to this holder. onBindViews must run before bind or any setter, since it fills the
 * lateinit views they use. The setters change both the view and the item, and setType also
 * refreshes the value hint through updateHint.
 */
package app.ui.holder

import android.view.View
import android.widget.TextView
import com.jallevia.myapk.fwa.item.PropertyItem
import app.res.ViewIds
import model.ListItem

public class PropertyItemViewHolder(event: BaseItemHolder.ClickListener?,
                                    view: View?)
    : BaseItemHolder(event, view)
{
    /**
     * These are set only in onBindViews, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTvType: TextView;
    private lateinit var mTvKey: TextView;
    private lateinit var mTvValue: TextView;
    private lateinit var mIbRemove: View;

    override fun onBindViews() {
        super.onBindViews();
        mTvType = findView(ViewIds.tvType);
        mTvKey = findView(ViewIds.tvKey);
        mTvValue = findView(ViewIds.tvValue);
        mIbRemove = findView(ViewIds.ibRemove);
        // Passing this makes the holder itself the click listener for all four views.
        mIbRemove.setOnClickListener(this);
        mTvType.setOnClickListener(this);
        mTvValue.setOnClickListener(this);
        mTvKey.setOnClickListener(this);
    }

    override fun bind(item: ListItem) {
        super.bind(item)
        if (item is PropertyItem){
            mTvType.text= PropertyItem.typeName(item.type);
            // A null key or value shows as empty text.
            mTvKey.text = item.key ?: "";
            mTvValue.text = item.value ?: "";
            updateHint(item.type);
        }
    }

    /**
     * These getters read the views, not the item, and turn a null hint or text into an empty
     * string.
     */
    public val keyHint : String get() {
        return mTvKey.hint?.toString() ?: "";
    }

    public val key : String get() {
        return mTvKey.text?.toString() ?: "";
    }

    public val valueHint : String get() {
        return mTvValue.hint?.toString() ?: ""
    }

    public val value : String get() {
        return mTvValue.text?.toString() ?: ""
    }


    public fun setType(type: Int) {
        // Copying item to a local lets the PropertyItem smart cast hold. For any other item
        // nothing changes, unlike setKey and setValue, which always set the text.
        val c = item;
        if (c is PropertyItem){
            c.type = type;
            mTvType.text = PropertyItem.typeName(type);
            this.updateHint(type);
        }
    }

    public fun setKey(value: String) {
        mTvKey.text = value;
        val c = item;
        if (c is PropertyItem){
            c.key = value;
        }
    }

    public fun setValue(value: String) {
        mTvValue.text = value;
        val c = item;
        if (c is PropertyItem){
            c.value = value;
        }
    }

    // Shows a sample value for the given property type as the value hint.
    private fun updateHint(type: Int) {
        // Types not listed leave tail empty, which clears the hint. For example, type 8 gives the
        // hint "true|false" and type 13 gives "1.0 2.5 3.9".
        var tail = "";
        when (type){
            0 -> {
                tail = "abc"
            }
            1, 2, 4, 6 -> {
                tail = "1"
            }
            3 -> {
                tail = "a"
            }
            5, 7 -> {
                tail = "1.0"
            }
            8 -> {
                tail = "true|false"
            }
            9, 10, 12, 14 -> {
                tail = "1 2 3"
            }
            11 -> {
                tail = "a b c"
            }
            13, 15 -> {
                tail = "1.0 2.5 3.9"
            }
            16 -> {
                tail = "true false"
            }
            17 -> {
                tail = "\"abc\" \"123\""
            }
        }
        mTvValue.hint = tail;
    }
}
