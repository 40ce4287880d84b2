package app.trackselection;

import common.TrackGroup;
import common.Timeline;
import common.Tracks;

import util.Util;

import android.util.Pair;

import exoplayer.ExoPlaybackException;
import exoplayer.RendererCapabilities;
import exoplayer.RendererConfiguration;

import java.util.Arrays;

import source.MediaSource.MediaPeriodId;
import source.TrackGroupArray;

/**
 * A base class for {@link TrackSelector}s that first establish a mapping between renderers
 * and {@link TrackGroup}s, and then from that mapping create a {@link TrackSelection} for each
 * renderer.
 */
public abstract class MappedTrackSelector extends TrackSelector {

  /** Provides mapped track information for each renderer. */
  public static final class MappedTrackInfo {

    private final int rendererCount;

    /** The name of each renderer. */
    private final String[] rendererNames;

    /** The track type supported by each renderer. */
    private final int[] rendererTrackTypes;

    /** The {@link TrackGroup}s for each renderer. */
    private final TrackGroupArray[] trackGroups;

    /** The extent to which each renderer supports mixed MIME type adaptation. */
    private final int[] mixedMimeTypeAdaptiveSupports;

    /** The raw format support of each track, per renderer and group in {@link #trackGroups}. */
    private final int[][][] rendererFormatSupports;
    
    /** The {@link TrackGroup}s that are not mapped to any renderer. */
    private final TrackGroupArray unmappedTrackGroups;

    /**
     * Returns the number of renderers.
     */
    public int getRendererCount() {
      return rendererCount;
    }

    /**
     * Returns the track type supported by the renderer at a specified index.
     * 
     * @param rendererIndex The renderer index.
     * @return The track type of the renderer.
     */
    public int getRendererTrackType(int rendererIndex) {
      return rendererTrackTypes[rendererIndex];
    }

    /**
     * Returns the {@link TrackGroup}s mapped to the renderer at a specified index.
     *
     * @param rendererIndex The renderer index.
     * @return The {@link TrackGroupArray} of the renderer.
     */
    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return trackGroups[rendererIndex];
    }

    /**
     * Returns the format support level of a track, derived from its raw support.
     *
     * @param rendererIndex The renderer index.
     * @param groupIndex The index of the {@link TrackGroup} within the corresponding {@link
     *     TrackGroupArray}.
     * @param trackIndex The index of the track within the {@link TrackGroup}.
     * @return The format support level of the track.
     */
    public int getFormatSupportLevel(int rendererIndex, int groupIndex, int trackIndex){
    	return RendererCapabilities.getFormatSupportLevel(getRawSupport(rendererIndex, groupIndex, trackIndex));
    }
    
    /**
     * Returns the extent to which an individual renderer supports adaptation between the
     * specified tracks in a {@link TrackGroup}. Where the tracks have different sample MIME types,
     * the renderer's mixed MIME type adaptation support also limits the result.
     *
     * @param rendererIndex The renderer index.
     * @param groupIndex The index of the {@link TrackGroup} within the corresponding {@link
     *     TrackGroupArray}.
     * @param tracks The track indices.
     * @return The adaptive support for the specified tracks.
     */
    public int getCombinedSupport(
        int rendererIndex, int groupIndex, int[] tracks) {
      // Upper bound for the running minimum below; if tracks is empty the loop never runs and 16
      // is returned unchanged.
      int trackSupport = 16;
      boolean multipleMimeTypes = false;
      String firstSampleMimeType = null;
      for (int i = 0; i < tracks.length; i++) {
        int trackIndex = tracks[i];
        String sampleMimeType =
            trackGroups[rendererIndex]
                .get(groupIndex)
                .getFormat(trackIndex)
                .sampleMimeType;
        if (i == 0) {
          firstSampleMimeType = sampleMimeType;
        } else {
          // Each MIME type is compared, null-tolerantly, with the first track's only; once set,
          // the flag stays true.
          multipleMimeTypes |= !Util.areEqual(firstSampleMimeType, sampleMimeType);
        }
        trackSupport =
            Math.min(
                trackSupport,
                RendererCapabilities.getAdaptiveSupport(
                    rendererFormatSupports[rendererIndex][groupIndex][trackIndex]));
      }
      // For example, if the tracks' minimum is 16 and the renderer's mixed value is 8, the result
      // is 8 for mixed types and 16 otherwise.
      return multipleMimeTypes
          ? Math.min(trackSupport, mixedMimeTypeAdaptiveSupports[rendererIndex])
          : trackSupport;
    }

    /**
     * Returns the extent to which an individual renderer supports adaptation between the tracks
     * of a specified {@link TrackGroup} whose format support level is 4, or also 3 if {@code
     * includeCapabilitiesExceededTracks} is true.
     *
     * @param rendererIndex The renderer index.
     * @param groupIndex The index of the {@link TrackGroup} within the corresponding {@link
     *     TrackGroupArray}.
     * @param includeCapabilitiesExceededTracks Whether tracks of support level 3 are considered.
     * @return The adaptive support for the considered tracks of the specified group.
     */
    public int getSupportForGroup(
        int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
      int trackCount = trackGroups[rendererIndex].get(groupIndex).length;
      // Iterate over the tracks in the group, identifying those with considered levels of support.
      int[] consideredTracks = new int[trackCount];
      int consideredTrackCount = 0;
      for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
        int trackSupport = getFormatSupportLevel(rendererIndex, groupIndex, trackIndex);
        // Tracks at any other level are left out and so cannot lower the combined result.
        if (trackSupport == 4
            || (includeCapabilitiesExceededTracks
                && trackSupport == 3)) {
          consideredTracks[consideredTrackCount++] = trackIndex;
        }
      }
      // Trimmed so that getCombinedSupport sees only the considered tracks; if there are none, it
      // receives an empty array and returns 16.
      consideredTracks = Arrays.copyOf(consideredTracks, consideredTrackCount);
      return getCombinedSupport(rendererIndex, groupIndex, consideredTracks);
    }
    
    /** Returns the raw format support for a specified track. */
    public int getRawSupport(int rendererIndex, int groupIndex, int trackIndex) {
      // groupIndex counts the groups mapped to this renderer, not positions in the selector's
      // input array.
      return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
    }

    /**
     * Returns the {@link TrackGroup}s that could not be mapped onto any of the renderers.
     *
     * @return The unmapped {@link TrackGroupArray}.
     */
    public TrackGroupArray getUnmappedTrackGroups() {
      return unmappedTrackGroups;
    }

    /* package */ MappedTrackInfo(
        String[] rendererNames,
        int[] rendererTrackTypes,
        TrackGroupArray[] trackGroups,
        int[] mixedMimeTypeAdaptiveSupports,
        int[][][] rendererFormatSupports,
        TrackGroupArray unmappedTrackGroups) {
      this.rendererNames = rendererNames;
      this.rendererTrackTypes = rendererTrackTypes;
      this.trackGroups = trackGroups;
      this.rendererFormatSupports = rendererFormatSupports;
      this.mixedMimeTypeAdaptiveSupports = mixedMimeTypeAdaptiveSupports;
      this.unmappedTrackGroups = unmappedTrackGroups;
      // The renderer count comes from rendererTrackTypes alone; the other per-renderer arrays are
      // read with the same renderer index and are expected to have the same length.
      this.rendererCount = rendererTrackTypes.length;
    }
  }

  private MappedTrackInfo info;

  /**
   * Returns the mapped track information.
   *
   * @return The mapped track information, or null if none has been set.
   */
  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    // Stays null until setInfo is called; selectTracks builds a MappedTrackInfo but does not store
    // it here.
    return info;
  }

  @Override
  public final void setInfo(Object info) {
    // A non-null argument that is not a MappedTrackInfo throws ClassCastException; null clears the
    // stored info.
    this.info = (MappedTrackInfo) info;
  }

  @Override
  public final TrackSelectorResult selectTracks(
      RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, MediaPeriodId mediaPeriodId, Timeline timeline)
      throws ExoPlaybackException {
    // Structures into which data will be written during the selection. The extra item at the end
    // of each array is to store data associated with track groups that cannot be associated with
    // a renderer.
    int[] rendererTrackGroupCounts = new int[rendererCapabilities.length + 1];
    TrackGroup[][] rendererTrackGroups = new TrackGroup[rendererCapabilities.length + 1][];
    int[][][] rendererFormatSupports = new int[rendererCapabilities.length + 1][][];
    for (int i = 0; i < rendererTrackGroups.length; i++) {
      // Each row is sized for the case where every group maps to that renderer; rows are trimmed
      // once the counts are known.
      rendererTrackGroups[i] = new TrackGroup[trackGroups.length];
      rendererFormatSupports[i] = new int[trackGroups.length][];
    }
    
    // Determine the mixed mime type adaptation support for each renderer.
    int[] mixedMimeTypeAdaptationSupports = getMixedMimeTypeAdaptationSupports(rendererCapabilities);

    // Associate each track group to a preferred renderer, and evaluate the support that the
    // renderer provides for each track in the group.
    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
      TrackGroup trackGroup = trackGroups.get(groupIndex);
      
      // Associate the group to a preferred renderer. Groups of type 5 prefer a renderer that has
      // no group associated with it yet.
      int rendererIndex =
          findBestRenderer(
              rendererCapabilities, trackGroup, rendererTrackGroupCounts, trackGroup.type == 5);
      // Evaluate the support that the renderer provides for each track in the group.
      int[] rendererFormatSupport =
          rendererIndex == rendererCapabilities.length
              ? new int[trackGroup.length]
              : getFormatSupport(rendererCapabilities[rendererIndex], trackGroup);
      // Stash the results.
      int rendererTrackGroupCount = rendererTrackGroupCounts[rendererIndex];
      // Groups keep their input order within each renderer's row, and the count doubles as the
      // next free slot. Unmapped groups get an all-zero support array because no renderer was
      // asked.
      rendererTrackGroups[rendererIndex][rendererTrackGroupCount] = trackGroup;
      rendererFormatSupports[rendererIndex][rendererTrackGroupCount] = rendererFormatSupport;
      rendererTrackGroupCounts[rendererIndex]++;
    }
    
    // Create a TrackGroupArray for each renderer, and trim each rendererTrackGroups and rendererFormatSupports entry.
    TrackGroupArray[] rendererTrackGroupsArrays = new TrackGroupArray[rendererCapabilities.length];
    String[] rendererNames = new String[rendererCapabilities.length];
    int[] rendererTrackTypes = new int[rendererCapabilities.length];
    for (int i = 0; i < rendererCapabilities.length; i++) {
      int rendererTrackGroupCount = rendererTrackGroupCounts[i];
      
      // Only the first rendererTrackGroupCount slots were filled; a renderer that got no groups
      // ends up with an empty TrackGroupArray.
      rendererTrackGroupsArrays[i] = new TrackGroupArray(Util.nullSafeArrayCopy(rendererTrackGroups[i], rendererTrackGroupCount));
      
      // Trimmed in step with the groups, so support row g matches group g of the same renderer.
      rendererFormatSupports[i] = Util.nullSafeArrayCopy(rendererFormatSupports[i], rendererTrackGroupCount);
      rendererNames[i] = rendererCapabilities[i].getName();
      rendererTrackTypes[i] = rendererCapabilities[i].getTrackType();
    }
    
    // Create a TrackGroupArray for unassociated groups.
    int unassociatedTrackGroupCount = rendererTrackGroupCounts[rendererCapabilities.length];
    TrackGroupArray unassociatedTrackGroupArray = new TrackGroupArray(Util.nullSafeArrayCopy(rendererTrackGroups[rendererCapabilities.length], unassociatedTrackGroupCount));
    
    // Package up the track information and selections.
    MappedTrackInfo mappedTrackInfo =
        new MappedTrackInfo(rendererNames, rendererTrackTypes, rendererTrackGroupsArrays, mixedMimeTypeAdaptationSupports, rendererFormatSupports, unassociatedTrackGroupArray);
    
    // Subclasses receive the same support and mixed MIME arrays that mappedTrackInfo holds, so any
    // change they make shows up in the info.
    Pair<RendererConfiguration[], TrackSelection[]> result = buildSelections(mappedTrackInfo, rendererFormatSupports, mixedMimeTypeAdaptationSupports, mediaPeriodId, timeline);
    
    Tracks tracks = TrackSelectionUtil.createTracks(mappedTrackInfo, result.second);
    
    return new TrackSelectorResult(result.first, result.second, tracks, mappedTrackInfo);
  }

  /**
   * Given mapped track information, returns track selections and configurations for each renderer.
   * 
   * @param mappedTrackInfo Mapped track information.
   * @param rendererFormatSupports The format support for each mapped {@link TrackGroup}.
   * @param rendererMixedMimeTypeAdaptationSupports The mixed MIME type adaptation support of each renderer.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the selection applies.
   * @param timeline The timeline to which the selection applies.
   * @return The RendererConfiguration and TrackSelection for each renderer.
   * @throws ExoPlaybackException If an error occurs while building the selections.
   */
  protected abstract Pair<RendererConfiguration[], TrackSelection[]> buildSelections(
      MappedTrackInfo mappedTrackInfo,
      int[][][] rendererFormatSupports,
      int[] rendererMixedMimeTypeAdaptationSupports, 
      MediaPeriodId mediaPeriodId, 
      Timeline timeline)
      throws ExoPlaybackException;

  // Private methods.

  /**
   * Finds the renderer to which the provided {@link TrackGroup} should be mapped, or the number
   * of renderers if none supports it.
   */
  private static int findBestRenderer(
      RendererCapabilities[] rendererCapabilities, 
      TrackGroup trackGroup,
      int[] rendererTrackGroupCounts,
      boolean preferUnassociatedRenderer)
      throws ExoPlaybackException {
    // Starts at the unmapped slot. Only strictly higher support replaces it, so a group rated 0 by
    // every renderer, or a group with no tracks, stays unmapped.
    int bestRenderer = rendererCapabilities.length;
    int bestRendererSupport = 0;
    // True at the start so the tie-break below can never displace the unmapped slot.
    boolean bestRendererIsUnassociated = true;

    for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length; rendererIndex++) {
      RendererCapabilities rendererCapability = rendererCapabilities[rendererIndex];
      // Find the highest format support level over the tracks of the group.
      int rendererSupport = 0;

      for (int j = 0; j < trackGroup.length; j++) {
        // Only the level part of the raw support is compared; an exception from supportsFormat
        // ends the whole selection.
        int support = RendererCapabilities.getFormatSupportLevel(rendererCapability.supportsFormat(trackGroup.getFormat(j)));
        rendererSupport = Math.max(rendererSupport, support);
      }
      
      boolean rendererIsUnassociated = rendererTrackGroupCounts[rendererIndex] == 0;

      // Use this renderer if its support is greater than the current best renderer's support, or,
      // on equal support, if it has no associated groups where the current best one has.
      if (rendererSupport > bestRendererSupport
          || (rendererSupport == bestRendererSupport
              && preferUnassociatedRenderer
              && !bestRendererIsUnassociated
              && rendererIsUnassociated)) {
        bestRenderer = rendererIndex;
        bestRendererIsUnassociated = rendererIsUnassociated;
        bestRendererSupport = rendererSupport;
      }
    }
    
    return bestRenderer;
  }

  /**
   * Calls {@link RendererCapabilities#supportsFormat} for each format in the {@link
   * TrackGroup}, returning the results in an array.
   */
  private static int[] getFormatSupport(RendererCapabilities rendererCapability, TrackGroup trackGroup)
      throws ExoPlaybackException {
    int[] support = new int[trackGroup.length];
    for (int j = 0; j < trackGroup.length; j++) {
      // Raw values are stored, unlike in findBestRenderer, which reduces them to a level;
      // MappedTrackInfo derives levels and adaptive support from them later.
      support[j] = rendererCapability.supportsFormat(trackGroup.getFormat(j));
    }
    return support;
  }
  
  /**
   * One entry per renderer, in renderer order. There is no entry for the unmapped slot, so this
   * array takes only real renderer indexes.
   */
  private static int[] getMixedMimeTypeAdaptationSupports(RendererCapabilities[] rendererCapabilities)
      throws ExoPlaybackException {
    int length = rendererCapabilities.length;
    int[] rendererMixedMimeTypeAdaptationSupports = new int[length];
    for (int i = 0; i < length; i++) {
      rendererMixedMimeTypeAdaptationSupports[i] = rendererCapabilities[i].supportsMixedMimeTypeAdaptation();
    }
    return rendererMixedMimeTypeAdaptationSupports;
  }
}
