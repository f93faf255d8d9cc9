// Stand-in for the YouTube extractor's video meta data; callers read nothing from it.
package b;

public class b_2 {
}
