package com.norlevik.utils;

/**
 * Uma tela que sabe se ja foi encerrada (Utils consulta antes de mostrar algo nela).
 */
public interface FinishedAwareActivity {

	boolean isFinished();
}
