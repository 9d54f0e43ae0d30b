/* Stand-in for the Skeleton library (see Skeleton): a placeholder that is shown until hide(). */
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
