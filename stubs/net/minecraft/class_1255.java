// Stand-in for Minecraft 1.16.1's ThreadExecutor (class_1255): tasks sent from other threads wait in a queue until its own thread runs them.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class class_1255<R extends Runnable> implements Executor {
	private final String name;
	private final Queue<R> tasks = new ConcurrentLinkedQueue<>();

	protected class_1255(String name) {
		this.name = name;
	}

	protected abstract R method_16211(Runnable runnable);

	protected abstract boolean method_18856(R task);

	protected abstract Thread method_3777();

	public boolean method_18854() {
		return Thread.currentThread() == this.method_3777();
	}

	protected boolean shouldExecuteAsync() {
		return !this.method_18854();
	}

	@Override
	public void execute(Runnable runnable) {
		if (this.shouldExecuteAsync()) {
			this.method_18858(this.method_16211(runnable));
		} else {
			runnable.run();
		}
	}

	/**
	 * Unlike Minecraft's executor, queuing a task here does not unpark the executor's thread.
	 */
	public void method_18858(R task) {
		this.tasks.add(task);
	}

	protected void method_18855() {
		this.tasks.clear();
	}

	protected void method_5383() {
		while (this.method_16075()) {
		}
	}

	protected boolean method_16075() {
		R task = this.tasks.peek();
		if (task == null || !this.method_18856(task)) {
			return false;
		}
		this.tasks.remove();
		// A throwing task escapes here, while Minecraft's executor logs it and carries on.
		task.run();
		return true;
	}
}
