package unnamed;

import com.norlevik.activity.token.OptarPorDescadastramentoActivity;

public class ExecuteTaskRunnable implements Runnable {

    final OptarPorDescadastramentoActivity activity;

    public ExecuteTaskRunnable(OptarPorDescadastramentoActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a fresh CancelTokenTask on each run instead of reusing one.
     */
    @Override
    public void run() {
        activity.new CancelTokenTask().execute();
    }
}
