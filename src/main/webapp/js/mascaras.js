/* Máscaras dos campos do formulário de parâmetros: onkeypress="mascara(this, funcao)". */
var mascaraCampo, mascaraFuncao;

function mascara(campo, funcao) {
	mascaraCampo = campo;
	mascaraFuncao = funcao;
	setTimeout(aplicarMascara, 1);
}

function aplicarMascara() {
	mascaraCampo.value = mascaraFuncao(mascaraCampo.value);
}

function soNumeros(v) {
	return v.replace(/\D/g, "");
}

/* dd/mm/aaaa */
function data(v) {
	v = soNumeros(v).substring(0, 8);
	v = v.replace(/^(\d{2})(\d)/, "$1/$2");
	return v.replace(/^(\d{2})\/(\d{2})(\d)/, "$1/$2/$3");
}

function cpf(v) {
	v = soNumeros(v).substring(0, 11);
	v = v.replace(/^(\d{3})(\d)/, "$1.$2");
	v = v.replace(/^(\d{3})\.(\d{3})(\d)/, "$1.$2.$3");
	return v.replace(/\.(\d{3})(\d{1,2})$/, ".$1-$2");
}

function cnpj(v) {
	v = soNumeros(v).substring(0, 14);
	v = v.replace(/^(\d{2})(\d)/, "$1.$2");
	v = v.replace(/^(\d{2})\.(\d{3})(\d)/, "$1.$2.$3");
	v = v.replace(/\.(\d{3})(\d)/, ".$1/$2");
	return v.replace(/(\d{4})(\d{1,2})$/, "$1-$2");
}

function cpfCnpj(v) {
	return soNumeros(v).length <= 11 ? cpf(v) : cnpj(v);
}

/* (99) 9999-9999 */
function telefone(v) {
	v = soNumeros(v).substring(0, 10);
	v = v.replace(/^(\d{2})(\d)/, "($1) $2");
	return v.replace(/(\d{4})(\d)/, "$1-$2");
}

/* (99) 99999-9999 */
function telefone_9_digitos(v) {
	v = soNumeros(v).substring(0, 11);
	v = v.replace(/^(\d{2})(\d)/, "($1) $2");
	return v.replace(/(\d{5})(\d)/, "$1-$2");
}

/* 99999-999 */
function cep(v) {
	v = soNumeros(v).substring(0, 8);
	return v.replace(/^(\d{5})(\d)/, "$1-$2");
}

/* hh:mm */
function hora(v) {
	v = soNumeros(v).substring(0, 4);
	return v.replace(/^(\d{2})(\d)/, "$1:$2");
}

/* 1.234,56 */
function moeda(v) {
	v = soNumeros(v);
	v = v.replace(/(\d)(\d{2})$/, "$1,$2");
	return v.replace(/(\d)(?=(\d{3})+,)/g, "$1.");
}

/* deixa passar só dígitos (e as teclas de controle) */
function apenas_numeros(evento) {
	var tecla = evento.which || evento.keyCode;
	return tecla < 32 || (tecla >= 48 && tecla <= 57);
}
