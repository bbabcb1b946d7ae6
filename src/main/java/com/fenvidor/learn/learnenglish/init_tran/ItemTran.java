package com.fenvidor.learn.learnenglish.init_tran;

/**
 * Gson target for one entry of the vi.txt asset read by InitData.getMau; no field of it is read.
 */
public class ItemTran {
}
