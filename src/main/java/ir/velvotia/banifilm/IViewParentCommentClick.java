/*
 * Callback that receives the integer id of a clicked parent comment.
 */
package ir.velvotia.banifilm;

public interface IViewParentCommentClick {

    void onParentCommentClick(int parentID);
}
