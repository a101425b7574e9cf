/*
 * Callback for a tap on a side-list item, identified only by its position.
 */
package ir.velvotia.banifilm.adapter;

public interface IViewHolderClickSideList {

    void onItemClickSideList(int position);
}
