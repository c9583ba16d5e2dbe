package unnamed;

import com.daldadex.profilemanager.TokenCode;

/**
 * Reschedules itself only while the owner has a seed; with no seed it returns without posting,
 * which ends the loop.
 */
class TokenTimerTask implements Runnable {
    final TokenFragment owner;

    TokenTimerTask(TokenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLogger.debug("EXAMPLEBANK", "Token Timer disparado");
        // A token lifetime of 30 seconds posts the next run after 30000 ms.
        if (owner.hasSeed()) {

            TokenCode tokenCode = owner.generateTokenValue();

            // Mostra o token na tela
            owner.showTokenValue(tokenCode);

            // Inicia a animação do token
            owner.startTokenAnimation(tokenCode);

            // Agenda nova rodada após o tempo de vida do token, em segundos
            owner.timerHandler.postDelayed(this, tokenCode.getLifetimeSeconds() * 1000L);
        }
    }
}
