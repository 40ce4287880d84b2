package app.trackselection;

import common.TrackGroup;

import java.util.List;

import chunk.MediaChunk;
import chunk.MediaChunkIterator;

/** A {@link TrackSelection} for a fixed track. */
public final class FixedTrackSelection extends BaseTrackSelection {

  private final int selectionReason;
  private final Object selectionData;

  /**
   * @param group The {@link TrackGroup}.
   * @param track The index of the selected track within the {@link TrackGroup}.
   * @param type The track type.
   */
  public FixedTrackSelection(TrackGroup group, int track, int type) {
    // Uses selection reason 0 and no selection data.
    this(group, track, type, 0, null);
  }

  /**
   * @param group The {@link TrackGroup}.
   * @param track The index of the selected track within the {@link TrackGroup}.
   * @param type The track type.
   * @param selectionReason The reason for the selection.
   * @param selectionData Optional data associated with the selection.
   */
  public FixedTrackSelection(
      TrackGroup group,
      int track,
      int type,
      int selectionReason,
      Object selectionData) {
    // The selection always holds exactly this one track, so the group-relative index track becomes
    // selection index 0.
    super(group, new int[] {track}, type);
    this.selectionReason = selectionReason;
    this.selectionData = selectionData;
  }

  @Override
  public int getSelectedIndex() {
    // Always 0, the only index in the one-track selection.
    return 0;
  }

  /**
   * Left empty because a fixed selection never switches tracks; playback position, buffered
   * duration and queue are ignored.
   */
  @Override
  public void updateSelectedTrack(
        long playbackPositionUs,
        long bufferedDurationUs,
        long availableDurationUs,
        List<? extends MediaChunk> queue,
        MediaChunkIterator[] mediaChunkIterators) {}

  @Override
  public Object getSelectionData() {
    return selectionData;
  }

  @Override
  public int getSelectionReason() {
    return selectionReason;
  }
}
