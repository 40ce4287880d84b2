package app.ui.holder

import app.binding.TextPairItemBinding
import app.util.AppUtils
import com.jallevia.myapk.fwa.item.TextPairItem
import app.list.ListItem

class ItemViewHolderWithBinding(event: BaseItemHolder.ClickListener ,
                                private val binding: TextPairItemBinding ) :
        BaseItemHolder(event, binding.root)
{
    override fun bind(item: ListItem) {
        super.bind(item);
        if (item is TextPairItem){
            binding.subtitleView.text = item.text;
            binding.titleView.text = AppUtils.formatTimestamp(binding.root.context, item.timestamp);
            // The close button and the row report to one listener, which tells them apart by the
            // passed view.
            binding.closeButton.setOnClickListener { view -> listener?.onItemClick(view, this) };
            binding.root.setOnClickListener { view -> listener?.onItemClick(view, this) };
        }
    }
}
