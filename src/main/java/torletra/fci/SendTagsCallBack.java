/*
 * Callback pair that marks the start and end of a tag-sending task.
 */
package torletra.fci;

public interface SendTagsCallBack
{
  public void onTaskEnds();
  public void onTaskStarts();
}
