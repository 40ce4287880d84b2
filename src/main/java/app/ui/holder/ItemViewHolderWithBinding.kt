/*
 * Binds a DeepLinkHistoryItem into a TextPairItemBinding row: the subtitle shows its data, the
 * title its formatted updatedDate, and both close-button and row clicks go to clickListener.
 */
package app.ui.holder

import app.binding.TextPairItemBinding
import app.util.AppUtils
import com.jallevia.myapk.fwa.item.DeepLinkHistoryItem
import model.ListItem

class ItemViewHolderWithBinding(event: BaseItemHolder.ClickListener ,
                                private val binding: TextPairItemBinding ) :
        BaseItemHolder(event, binding.root)
{
    override fun bind(item: ListItem) {
        super.bind(item);
        if (item is DeepLinkHistoryItem){
            binding.subtitleView.text = item.data;
            binding.titleView.text = AppUtils.formatTimestamp(binding.root.context, item.updatedDate);
            // Both listeners pass this holder, so a receiver tells close from row clicks only by
            // the view.
            binding.closeButton.setOnClickListener { view -> clickListener?.onItemClick(view, this) };
            binding.root.setOnClickListener { view -> clickListener?.onItemClick(view, this) };
        }
    }
}
