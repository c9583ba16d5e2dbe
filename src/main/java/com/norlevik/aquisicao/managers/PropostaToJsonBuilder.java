/*
 * Assembles the proposal request body from an address model and a personal-data model and
 * serialises it with Gson. Both setters must be called before build(), because each create method
 * dereferences the stored models and a null one makes build() throw. build() maps the models into
 * one residential, one applicant and one document section. It adds an empty DadosAdicionaisModel
 * and wraps each section in a single-item list inside PropostaContainerRequest.
 */
package com.norlevik.aquisicao.managers;

import com.google.gson.Gson;
import com.norlevik.aquisicao.model.DadosAdicionaisModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.model.proposta.DadosDocumento;
import com.norlevik.aquisicao.model.proposta.DadosProponentes;
import com.norlevik.aquisicao.model.proposta.DadosResidenciais;
import com.norlevik.aquisicao.model.proposta.PropostaContainerRequest;
import com.norlevik.utils.MoneyUtils;

import java.util.Collections;

public class PropostaToJsonBuilder {

    private EnderecoModel endereco;
    private DadosPessoaisModel dadosPessoais;


    /**
     * Returns this so calls chain, as in new
     * PropostaToJsonBuilder().comEndereco(e).comDadosPessoais(d).build().
     */
    public PropostaToJsonBuilder comEndereco(EnderecoModel endereco) {
        this.endereco = endereco;
        return this;
    }

    public PropostaToJsonBuilder comDadosPessoais(DadosPessoaisModel dadosPessoais) {
        this.dadosPessoais = dadosPessoais;
        return this;
    }

    public String build() {

        DadosProponentes dadosProponente = createDadosProponente();
        DadosResidenciais dadosResidenciais = createDadosResidenciais();
        DadosDocumento dadosDocumento = createDadosDocumento();
        DadosAdicionaisModel dadosAdicionais = new DadosAdicionaisModel();

        PropostaContainerRequest proposta = new PropostaContainerRequest();
        // Each section is an immutable singleton list, so the request carries exactly one entry
        // per section.
        proposta.setDadosDocumento(Collections.singletonList(dadosDocumento));
        proposta.setDadosProponentes(Collections.singletonList(dadosProponente));
        proposta.setDadosResidenciais(Collections.singletonList(dadosResidenciais));
        proposta.setDadosAdicionais(Collections.singletonList(dadosAdicionais));

        return new Gson().toJson(proposta);
    }

    private DadosResidenciais createDadosResidenciais(){

        DadosResidenciais dadosResidenciais = new DadosResidenciais();

        dadosResidenciais.setCep_residencial(endereco.getCep());
        dadosResidenciais.setLogradouro_residencial(endereco.getLogradouro());
        dadosResidenciais.setNumero_residencial(endereco.getNumero());
        dadosResidenciais.setBairro_residencial(endereco.getBairro());
        dadosResidenciais.setCidade_residencial(endereco.getCidade());
        // The address's UF is what goes out as the residential state.
        dadosResidenciais.setEstado_residencial(endereco.getUf());

        return dadosResidenciais;
    }

    private DadosProponentes createDadosProponente(){

        DadosProponentes dadosProponente = new DadosProponentes();

        // Only the first letter of the upper-cased sex is sent, so "feminino" becomes 'F'; an
        // empty string would throw StringIndexOutOfBoundsException.
        dadosProponente.setSexo(dadosPessoais.getSexo().toUpperCase().charAt(0));
        dadosProponente.setNacionalidade(dadosPessoais.getNacionalidade());
        dadosProponente.setEstado_nascimento(dadosPessoais.getUFNascimento());
        dadosProponente.setCidade_nascimento(dadosPessoais.getCidadeNascimento());
        dadosProponente.setNome_pai(dadosPessoais.getNomePai());
        dadosProponente.setNome_mae(dadosPessoais.getNomeMae());
        dadosProponente.setEstado_civil(dadosPessoais.getCodigoEstadoCivil());
        dadosProponente.setCodigo_natureza_ocupacao(dadosPessoais.getCodigoOcupacao());
        dadosProponente.setCodigo_profissao(dadosPessoais.getCodigoProfissao());
        // Income is sent as the String that MoneyUtils.formatReais returns for the raw value with
        // arguments 2 and false, not as a number.
        dadosProponente.setValor_renda_principal(MoneyUtils.formatReais(dadosPessoais.getRenda(), 2, false));

        return dadosProponente;
    }

    private DadosDocumento createDadosDocumento() {
        DadosDocumento dadosDocumento = new DadosDocumento();

        // Only the RG number, its state and its issuing body go into the document section.
        dadosDocumento.setNumero_rg(dadosPessoais.getRG());
        dadosDocumento.setEstado_rg(dadosPessoais.getUFOrgaoExpedidor());
        dadosDocumento.setOrgao_emissor_rg(dadosPessoais.getOrgExpedidor());
        return dadosDocumento;

    }

}
