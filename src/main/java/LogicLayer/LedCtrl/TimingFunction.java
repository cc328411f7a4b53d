/*
 * Maps the time elapsed within one segment to a channel value. NONE holds start for the whole
 * segment, while EASING_OUT (a quarter sine) and EASING_IN (a half cosine) both move from start at
 * time 0 to end at time duration.
 */
package LogicLayer.LedCtrl;

enum TimingFunction {
    NONE {
        @Override
        double getValue(double time, double start, double end, double duration) {
            return start;
        }

    },
    EASING_OUT {
        @Override
        double getValue(double time, double start, double end, double duration) {
            return (end - start) * Math.sin(time / duration * (Math.PI / 2)) + start;
        }

    },
    EASING_IN {
        @Override
        double getValue(double time, double start, double end, double duration) {
            return -(end - start) / 2 * (Math.cos(Math.PI * time / duration) - 1) + start;
        }

    };
    abstract double getValue(double time, double start, double end, double duration);

}
