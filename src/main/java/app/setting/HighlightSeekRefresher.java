package app.setting;

/**
 * A Runnable that refreshes the viewer's seek bar popup and page thumbnail. It reads the seek bar
 * progress when it runs, so a delayed post uses the value current at that moment.
 */
public class HighlightSeekRefresher implements Runnable {

  public final ViewerEngineClient owner;
  
  public HighlightSeekRefresher(ViewerEngineClient owner) {
    this.owner  = owner;
  }
  
  /////////////// Overriding Methods
  @Override
  public void run() {
    ViewerFragment.updateSeekBarPopup(owner.viewer, ViewerFragment.getSeekBar(owner.viewer).getProgress());
    ViewerFragment.loadThumbnail(owner.viewer, ViewerFragment.getSeekBar(owner.viewer).getProgress());
  }
  
}
