package android.support.transition;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A list of child transitions run either all together or one after another.
 */
public class y extends u {
    private int m;
    private boolean l = true;
    private boolean n = false;
    ArrayList<u> k = new ArrayList();

    /**
     * 0 starts every child at once and 1 chains them in list order; any other value throws.
     */
    public final y a(int ordering) {
        switch (ordering) {
            case 0:
                this.l = true;
                break;
            case 1:
                this.l = false;
                break;
            default:
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet ordering: " + ordering);
        }
        return this;
    }

    public final y b(u transition) {
        this.k.add(transition);
        transition.g = this;
        // The set's duration is copied to the child only when the field b is non-negative.
        if (b >= 0L) {
            transition.a(b);
        }
        return this;
    }

    public final u b(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= this.k.size()) {
            return null;
        }
        return (u) this.k.get(index);
    }

    public final u a(long duration) {
        return c(duration);
    }

    public final y c(long duration) {
        super.a(duration);
        // Children receive the duration only when field b is non-negative after the super call.
        if (b >= 0L) {
            int size = this.k.size();
            for (int i = 0; i < size; i++) {
                ((u) this.k.get(i)).a(duration);
            }
        }
        return this;
    }

    public final u a(TimeInterpolator interpolator) {
        return b(interpolator);
    }

    public final y b(TimeInterpolator interpolator) {
        return (y) super.a(interpolator);
    }

    public Object clone() {
        return e();
    }

    public final u e() {
        y transitionSetClone = (y) super.e();
        // A fresh list keeps the copy from sharing children; adding through b() also points each
        // copied child back at the new set.
        transitionSetClone.k = new ArrayList();
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            transitionSetClone.b(((u) this.k.get(i)).e());
        }
        return transitionSetClone;
    }

    protected final void a(ViewGroup sceneRoot, aa startValues, aa endValues, ArrayList<z> startValuesList, ArrayList<z> endValuesList) {
        long startDelay = a;
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            u childTransition = (u) this.k.get(i);
            // In the all-together ordering every child gets the set's delay added; in sequence
            // only the first does. Example: set delay 100, child delay 50 gives 150; a child with
            // no delay gets 100.
            if (startDelay > 0L && (this.l || i == 0)) {
                long childStartDelay = childTransition.a;
                if (childStartDelay > 0L) {
                    childTransition.b(childStartDelay + startDelay);
                } else {
                    childTransition.b(startDelay);
                }
            }
            childTransition.a(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    protected final void b() {
        // An empty set calls c() and then d() at once, since no child callback would ever do so.
        if (this.k.isEmpty()) {
            c();
            d();
            return;
        }
        a_2 listener = new a_2(this);
        for (u childTransition : this.k) {
            childTransition.a(listener);
        }
        // Counter decremented by the shared listener; d() runs when it reaches zero.
        this.m = this.k.size();
        if (!this.l) {
            for (int i = 1; i < this.k.size(); i++) {
                u previousTransition = (u) this.k.get(i - 1);
                final u nextTransition = (u) this.k.get(i);
                // Each child's a callback starts the next child and then removes this one-shot
                // chaining listener.
                previousTransition.a(new v() {
                    public final void a(u transition) {
                        nextTransition.b();
                        transition.b(this);
                    }
                });
            }
            u firstTransition = (u) this.k.get(0);
            if (firstTransition != null) {
                firstTransition.b();
                return;
            }
            return;
        }
        for (u childTransition2 : this.k) {
            childTransition2.b();
        }
    }

    /**
     * Children are listed one per line, indented two more spaces for each nesting level.
     */
    final String a(String prefix) {
        String str = super.a(prefix);
        for (int i = 0; i < this.k.size(); i++) {
            str = str + "\n" + ((u) this.k.get(i)).a(prefix + "  ");
        }
        return str;
    }

    public final void a(z transitionValues) {
        // Children are asked only when the set itself targets the view; every child that captured
        // values is added to the values' list.
        if (a(transitionValues.b)) {
            for (u childTransition : this.k) {
                if (childTransition.a(transitionValues.b)) {
                    childTransition.a(transitionValues);
                    transitionValues.c.add(childTransition);
                }
            }
        }
    }

    public final void b(z transitionValues) {
        if (a(transitionValues.b)) {
            for (u childTransition : this.k) {
                if (childTransition.a(transitionValues.b)) {
                    childTransition.b(transitionValues);
                    transitionValues.c.add(childTransition);
                }
            }
        }
    }

    final void c(z transitionValues) {
        super.c(transitionValues);
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            ((u) this.k.get(i)).c(transitionValues);
        }
    }

    public final void d(View sceneRoot) {
        super.d(sceneRoot);
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            ((u) this.k.get(i)).d(sceneRoot);
        }
    }

    public final void e(View sceneRoot) {
        super.e(sceneRoot);
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            ((u) this.k.get(i)).e(sceneRoot);
        }
    }

    public final void a(u.b_2 epicenterCallback) {
        super.a(epicenterCallback);
        int numTransitions = this.k.size();
        for (int i = 0; i < numTransitions; i++) {
            ((u) this.k.get(i)).a(epicenterCallback);
        }
    }

    public final u c(View target) {
        for (int i = 0; i < this.k.size(); i++) {
            ((u) this.k.get(i)).c(target);
        }
        return (y) super.c(target);
    }

    public final u b(View target) {
        for (int i = 0; i < this.k.size(); i++) {
            ((u) this.k.get(i)).b(target);
        }
        return (y) super.b(target);
    }

    static final class a_2 extends v {
        y a;

        public final void c() {
            // Flag n makes the set's c() run once per run, however many children call c().
            if (!this.a.n) {
                this.a.c();
                this.a.n = true;
            }
        }

        public final void a(u transition) {
            y transitionSet = this.a;
            transitionSet.m--;
            if (this.a.m == 0) {
                // Resetting n lets the next run call c() again.
                this.a.n = false;
                this.a.d();
            }
            transition.b(this);
        }

        a_2(y transitionSet) {
            this.a = transitionSet;
        }
    }
}
