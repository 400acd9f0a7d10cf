package com.velvera.ssm.usecase.flashbios;

import com.velvera.ssm.domain.usecase.UseCase;

/**
 * Flashes the BIOS of the local machine with a ROM file.
 */
public interface FlashBiosInteractor extends UseCase<FlashBiosInput, FlashBiosOutput, FlashBiosException> {
}
