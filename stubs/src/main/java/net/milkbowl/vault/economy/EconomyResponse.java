package net.milkbowl.vault.economy;

/** Stand-in for the answer to a Vault transaction. */
public class EconomyResponse {
    private final boolean success;

    public EconomyResponse(boolean success) {
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
