// Stand-in for AndEngine's PathModifier: no GL, no drawing; moves an entity along waypoints.
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Each segment gets time in proportion to its length, after easing the overall progress.
 * Callbacks: onPathStarted, then for each segment i onPathWaypointStarted(i) and
 * onPathWaypointFinished(i), then onPathFinished; a long update fires all it passes, in order.
 */
public class PathModifier implements IEntityModifier {
    private final float duration;
    private final Path path;
    private final IEntityModifierListener listener;
    private final IPathModifierListener pathListener;
    private final IEaseFunction ease;
    private final float[] ends; // fraction of the path done at the end of each segment
    private float elapsed;
    private boolean started;
    private boolean finished;
    private int segment;
    private boolean segmentOpen;

    public PathModifier(float duration, Path path, IEntityModifierListener listener,
            IPathModifierListener pathListener, IEaseFunction ease) {
        this.duration = duration;
        this.path = path;
        this.listener = listener;
        this.pathListener = pathListener;
        this.ease = ease;
        // A path with fewer than two points gives zero segments here, where AndEngine's
        // PathModifier throws IllegalArgumentException.
        int count = Math.max(0, path.xs.size() - 1);
        ends = new float[count];
        float total = 0;
        for (int i = 0; i < count; i++) {
            total += path.length(i);
            ends[i] = total;
        }
        for (int i = 0; i < count; i++) {
            ends[i] = total > 0 ? ends[i] / total : (i + 1f) / count;
        }
        if (count > 0) {
            ends[count - 1] = 1;
        }
    }

    public void onUpdate(float seconds, IEntity entity) {
        if (finished) {
            return;
        }
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onModifierStarted(this, entity);
            }
            if (pathListener != null) {
                pathListener.onPathStarted(this, entity);
            }
        }
        elapsed = Math.min(duration, elapsed + seconds);
        boolean done = elapsed >= duration;
        // The ease is applied once to the whole path here; AndEngine's PathModifier eases each
        // segment separately, so eased motion differs from it.
        float progress = done ? 1
                : ease == null ? elapsed / duration : ease.getPercentage(elapsed, duration);
        move(entity, progress);
        while (segment < ends.length) {
            if (!segmentOpen) {
                segmentOpen = true;
                if (pathListener != null) {
                    pathListener.onPathWaypointStarted(this, entity, segment);
                }
            }
            if (progress < ends[segment]) {
                break;
            }
            segmentOpen = false;
            if (pathListener != null) {
                pathListener.onPathWaypointFinished(this, entity, segment);
            }
            segment++;
        }
        if (done) {
            finished = true;
            if (pathListener != null) {
                pathListener.onPathFinished(this, entity);
            }
            if (listener != null) {
                listener.onModifierFinished(this, entity);
            }
        }
    }

    private void move(IEntity entity, float progress) {
        if (ends.length == 0) {
            if (!path.xs.isEmpty()) {
                entity.setPosition(path.xs.get(0), path.ys.get(0));
            }
            return;
        }
        int i = 0;
        while (i < ends.length - 1 && progress > ends[i]) {
            i++;
        }
        float start = i == 0 ? 0 : ends[i - 1];
        float t = ends[i] > start ? Math.min(1, (progress - start) / (ends[i] - start)) : 1;
        entity.setPosition(path.xs.get(i) + (path.xs.get(i + 1) - path.xs.get(i)) * t,
                path.ys.get(i) + (path.ys.get(i + 1) - path.ys.get(i)) * t);
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        elapsed = 0;
        started = false;
        finished = false;
        segment = 0;
        segmentOpen = false;
    }

    public static class Path {
        private final List<Float> xs;
        private final List<Float> ys;

        /**
         * Capacity is only a hint here because the lists grow; AndEngine's Path holds exactly that
         * many points and fails when more are added.
         */
        public Path(int capacity) {
            xs = new ArrayList<Float>(capacity);
            ys = new ArrayList<Float>(capacity);
        }

        public Path to(float x, float y) {
            xs.add(x);
            ys.add(y);
            return this;
        }

        private float length(int i) {
            return (float) Math.hypot(xs.get(i + 1) - xs.get(i), ys.get(i + 1) - ys.get(i));
        }
    }

    public interface IPathModifierListener {
        void onPathStarted(PathModifier modifier, IEntity entity);

        void onPathWaypointStarted(PathModifier modifier, IEntity entity, int waypointIndex);

        void onPathWaypointFinished(PathModifier modifier, IEntity entity, int waypointIndex);

        void onPathFinished(PathModifier modifier, IEntity entity);
    }
}
