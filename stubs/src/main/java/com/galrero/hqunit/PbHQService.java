package com.galrero.hqunit;

/**
 * Stand-in for the quote server module ("PbModuleHQ", module id 90000). It answers from the small
 * market in stubs/src/main/resources.
 */
public class PbHQService {
}
