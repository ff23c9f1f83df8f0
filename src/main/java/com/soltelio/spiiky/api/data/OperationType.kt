/*
 * Lists the kinds of card operation and maps each kind to the label shown to the user.
 */
package com.soltelio.spiiky.api.data

enum class OperationType {
    Unknown,
    AddCard,
    Used,
    UsedOffline,
    RefundedOffline,
    ActivationCanceledOffline,
    LockedOffline,
    UnlockedOffline
}

/**
 * Unknown has no branch of its own, so it falls to the else arm and yields an empty string; every
 * other constant gets a fixed label.
 */
val OperationType.displayName: String
    get() = when (this) {
        OperationType.AddCard -> "Card aggiunta"
        OperationType.Used -> "Utilizzo online"
        OperationType.UsedOffline -> "Utilizzo in negozio"
        OperationType.RefundedOffline -> "Ricarica"
        OperationType.ActivationCanceledOffline -> "Attivazione annullata"
        OperationType.LockedOffline -> "Bloccata"
        OperationType.UnlockedOffline -> "Sbloccata"
        else -> ""
    }
