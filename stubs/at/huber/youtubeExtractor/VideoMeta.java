// Stand-in for the YouTube extractor's video meta data; callers read nothing from it.
package at.huber.youtubeExtractor;

/**
 * Empty here; the library's VideoMeta has title, author and video id.
 */
public class VideoMeta {
}
