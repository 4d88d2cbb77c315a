package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the per-thread map of running transitions, one guarded root list, and the fallback used
 * when no transition is passed.
 */
public final class w {
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<u>>>> b = new ThreadLocal<>();
    private static u a = new e();
    private static ArrayList<ViewGroup> c = new ArrayList<>();

    /**
     * Recreates the map the first time on a thread or after its weak reference has been collected,
     * so running transitions recorded earlier can be lost.
     */
    static ArrayMap<ViewGroup, ArrayList<u>> a() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<u>>> runningTransitions = b.get();
        if (runningTransitions == null || runningTransitions.get() == null) {
            ArrayMap<ViewGroup, ArrayList<u>> transitions = new ArrayMap();
            runningTransitions = new WeakReference(transitions);
            b.set(runningTransitions);
        }
        return (ArrayMap) runningTransitions.get();
    }

    public static void a(ViewGroup sceneRoot, u transition) {
        // A root still waiting for its pre-draw callback, or not yet laid out, is ignored, so at
        // most one pending start exists per root.
        if (!c.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot)) {
            c.add(sceneRoot);
            if (transition == null) {
                transition = a;
            }
            u transitionClone = transition.e();
            ArrayList<u> runningTransitions = (ArrayList) a().get(sceneRoot);
            // Transitions already running on this root receive d(sceneRoot) before the new copy
            // gets a(sceneRoot, true).
            if (!(runningTransitions == null || runningTransitions.size() <= 0)) {
                for (u runningTransition : runningTransitions) {
                    runningTransition.d(sceneRoot);
                }
            }
            if (transitionClone != null) {
                transitionClone.a(sceneRoot, true);
            }
            t previousScene = t.a(sceneRoot);
            // The previous scene's runnable only runs if that scene is still the one tagged on its
            // own root.
            if (!(previousScene == null || t.a(previousScene.a) != previousScene || previousScene.b == null)) {
                previousScene.b.run();
            }
            sceneRoot.setTag(r.a_2.transition_current_scene, null);
            if (transitionClone != null && sceneRoot != null) {
                // One object listens for both attach-state and pre-draw events; whichever fires
                // first removes both registrations.
                a_2 listener = new a_2(transitionClone, sceneRoot);
                sceneRoot.addOnAttachStateChangeListener(listener);
                sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
            }
        }
    }

    static final class a_2 implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        u a;
        ViewGroup b;

        private void a() {
            // Unregistering first makes each callback run at most once per listener.
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        public final void onViewAttachedToWindow(View v) {
        }

        public final void onViewDetachedFromWindow(View v) {
            a();
            // Clearing the pending mark lets a new call on this root go ahead, and makes a later
            // onPreDraw return early.
            w.c.remove(this.b);
            ArrayList<u> runningTransitions = (ArrayList) w.a().get(this.b);
            if (!(runningTransitions == null || runningTransitions.size() <= 0)) {
                for (u runningTransition : runningTransitions) {
                    runningTransition.e(this.b);
                }
            }
            this.a.a(true);
        }

        public final boolean onPreDraw() {
            a();
            // A false result means the root is no longer pending, such as after detaching, so
            // nothing is started.
            if (!w.c.remove(this.b)) {
                return true;
            }
            final ArrayMap<ViewGroup, ArrayList<u>> runningTransitions = w.a();
            ArrayList<u> currentTransitions = (ArrayList) runningTransitions.get(this.b);
            ArrayList<u> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList();
                runningTransitions.put(this.b, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // Snapshot taken before adding the new transition, so the loop below calls e(root)
                // only on the earlier ones.
                previousRunningTransitions = new ArrayList(currentTransitions);
            }
            currentTransitions.add(this.a);
            this.a.a(new v() {
                public final void a(u transition) {
                    ((ArrayList) runningTransitions.get(a_2.this.b)).remove(transition);
                }
            });
            this.a.a(this.b, false);
            if (previousRunningTransitions != null) {
                for (u runningTransition : previousRunningTransitions) {
                    runningTransition.e(this.b);
                }
            }
            this.a.a(this.b);
            // Returning true lets the current frame draw.
            return true;
        }

        a_2(u transition, ViewGroup sceneRoot) {
            this.a = transition;
            this.b = sceneRoot;
        }
    }
}
