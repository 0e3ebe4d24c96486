package app.setting;

import android.widget.SeekBar;

/**
 * Drives the viewer from its page seek bar. Every progress change updates the popup and thumbnail
 * for that value, but the engine only jumps on release, to the final progress. Dragging therefore
 * previews pages without turning them.
 */
public class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final ViewerFragment owner;
  
  public PlaybackSeekListener(ViewerFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    ViewerFragment.updateSeekBarPopup(owner, progress);
    ViewerFragment.loadThumbnail(owner, progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    ViewerFragment.getEngine(owner).goTo(seekBar.getProgress());
  }
  
}
